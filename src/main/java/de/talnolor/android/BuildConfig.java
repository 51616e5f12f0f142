package de.talnolor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "de.talnolor.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "northwayGmsProd";
  public static final String BUILD_VERSION_LABEL = "Northway";
  public static final String BUILD_VERSION_LABEL_FULL = "Northway northway-gms-prod";
  public static final String BUILD_JOB_VARIANT = "";
  public static final String BUILD_DEVELOP_INFO = "";
  public static final String BUILD_GIT_COMMIT = "4ad5e614e19cc5d08edc12fdd45e154a4affbd14";
  public static final int TALNOLOR_VERSION_CODE = 1002320;
  public static final String TALNOLOR_VERSION_NAME = "10.1.2 (232)";
  public static final int UI_TEST_ITERATIONS = 1;
  public static final String BUILD_YEAR = "2023";
  public static final String FLAVOR_customer = "northway";
  public static final String HCI_VERSION = "1.57";
  public static final String FLAVOR_platform = "gms";
  public static final String FLAVOR_server = "prod";
  public static final String BUILD_FLAVOR_NAME = "northway-gms-prod";
}
