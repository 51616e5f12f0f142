package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting<br>
 * default values:<br>
 * CMZE: 720.<br>
 * CTFS: 0.<br>
 * chgTimeProfile: STD.<br>
 * economic: false.<br>
 * einfachRaus: false.<br>
 * extChgTime: 0.<br>
 * getAltCoordinates: false.<br>
 * getAnnotations: false.<br>
 * getEco: false.<br>
 * getEcoCmp: false.<br>
 * getIST: false.<br>
 * getJourneyBounds: false.<br>
 * getLastPass: false.<br>
 * getPasslist: false.<br>
 * getPolyline: false.<br>
 * getSimpleTrainComposition: false.<br>
 * getTariff: true.<br>
 * getTrainComposition: false.<br>
 * maxChg: 1000.<br>
 * maxChgTime: -1.<br>
 * minChgTime: -1.<br>
 * polySplitting: false.<br>
 * supplChgTime: -1.<br>
 * ushrp: false.<br>
 */
public class HCIServiceRequest_PartialSearch extends HCIServiceRequest {

   /** Defines the setLocale parameters for the end point in AlternativeCarriers */
   @Expose
@Extension({ "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a",
      "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a",
      "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
   private String bfAndroidEnd;

   /** Defines the setLocale parameters for the begin point in AlternativeCarriers */
   @Expose
@Extension({ "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a",
      "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a",
      "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
   private String bfAndroidStart;

   /** Defines the setLocale parameters for the end point in AlternativeCarriers */
   @Expose
@Extension({ "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a",
      "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a",
      "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
   private String bfIOSEnd;

   /** Defines the setLocale parameters for the begin point in AlternativeCarriers */
   @Expose
@Extension({ "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a",
      "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a",
      "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
   private String bfIOSStart;
   @Expose
private HCIEcoParams ecoParams;

   /** Maximum time between checkin and access interval in minutes (default 720) */
   @DefaultValue("720")   @Expose
@Extension({ "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a",
      "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a",
      "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
   private Integer cMZE = 720;

   /** Carrier training [min] (0 - deactivated) */
   @DefaultValue("0")   @Expose
@Extension({ "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a",
      "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a",
      "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
      "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
   private Integer cTFS;

   /** Change time calculation profile */
   @DefaultValue("STD")   @Expose
private HCIChangeTimeProfile chgTimeProfile;

   /** Economic route search */
   @DefaultValue("false")   @Expose
private Boolean economic;

   /** Prefers easier connections (only exits for low-floor) */
   @DefaultValue("false")   @Expose
@Extension({ "OEBB.2", "OEBB.3", "OEBB.4", "OEBB.5", "OEBB.6", "OEBB.7", "OEBB.8", "OEBB.9", "OEBB.10",
      "OEBB.11", "OEBB.12" })
   private Boolean einfachRaus;

   /**
    * Additional change time [min] (0 - no, 1.., FUZZY - fuzzy detection (increase change times if there is a risk of missing a public transport
    * mode).)
    */
   @DefaultValue("0")   @Expose
private Integer extChgTime;

   /** If true, add alternative coordinates to output */
   @DefaultValue("false")   @Expose
private Boolean getAltCoordinates;

   /** If true, add realtime annotations to output */
   @DefaultValue("false")   @Expose
private Boolean getAnnotations;

   /**
    * If true, add emission information to jny information in journey connection output.
    */
   @DefaultValue("false")   @Expose
private Boolean getEco;

   /**
    * if true, eco data on the relation to road traffic will be output if a car alternative exists.
    */
   @DefaultValue("false")   @Expose
private Boolean getEcoCmp;

   /** If true only query ticketing-IST-connections. */
   @DefaultValue("false")   @Expose
private Boolean getIST;

   /** If true output section details of both journey bounds (ComL is set). */
   @DefaultValue("false")   @Expose
private Boolean getJourneyBounds;

   /** If true, add information about the last pass station. */
   @DefaultValue("false")   @Expose
private Boolean getLastPass;

   /**
    * If true, add a subset of stops/attr to the journey jny structure. The subset contains stops with certain attributes, as defined in the configuration.
    * NOTE: getPasslist has precedence over getSimpleTrainComposition (in SCR responses).
    */
   @DefaultValue("false")   @Expose
private Boolean getPasslist;

   /** If true, add a polyline describing the geographic course (geoPos) of the journey */
   @DefaultValue("false")   @Expose
private Boolean getPolyline;

   /** If true, add information about trainBoarding, trainExit, trainTransfer of the journey to every passList Entry (getPasslist is SCR only) */
   @DefaultValue("false")   @Expose
private Boolean getSimpleTrainComposition;

   /**
    * If true, add basic tariff information in the connection data structure. If false, then completely skip tariff calculation to speed up
    * requests.
    */
   @DefaultValue("true")   @Expose
private Boolean getTariff;

   /**
    * If true, add detailed information about trainBoarding, trainExit, trainTransfer and trainComposition of the journey to route Path
    * (stations & trains).
    */
   @DefaultValue("false")   @Expose
private Boolean getTrainComposition;
   @Expose
private HCITariffRequest trfReq;

   /** PartialSearch only: maximum number of changes (default 1000) */
   @DefaultValue("1000")   @Expose
private Integer maxChg;

   /** maximum change time [min] */
   @DefaultValue("-1")   @Expose
private Integer maxChgTime;

   /** Minimum change time [min] */
   @DefaultValue("-1")   @Expose
private Integer minChgTime;

   /** If true, then allow splitted route - first half according to origin and query, second half according to via stop and query. */
   @DefaultValue("false")   @Expose
private Boolean polySplitting;

   /** Supplement change time [min] (-1 - default, 0 - no supplement, 1.. - min supplement) */
   @DefaultValue("-1")   @Expose
private Integer supplChgTime;

   /** Unbundled tariff request */
   @DefaultValue("false")   @Expose
private Boolean ushrp;

   /** Anti vias List states an additional route exclusion criteria (anti via). */
   @Expose
private List<HCIAntiViaLocation> antiViaLocL = new ArrayList<HCIAntiViaLocation>();

   /** Customer specific filter (Requires customer specific extension). */
   @Expose
private List<HCIGisFilter> gisFltrL = new ArrayList<HCIGisFilter>();

   /** Geographic coordinates of origin and destination and filter criteria (do not exist within query country). */
   @Expose
private List<HCIGisLocation> gisLocL = new ArrayList<HCIGisLocation>();

   /** Geographic preferred stations (do not exist within query country). */
   @Expose
private List<HCIGisPreferredLocation> gisPrefLocL = new ArrayList<HCIGisPreferredLocation>();

   /** Journey filter parameters */
   @Expose
private List<HCIJourneyFilter> jnyFltrL = new ArrayList<HCIJourneyFilter>();

   /** preferred locations (airport, etc.) */
   @Expose
private List<HCILocation> prefLocL = new ArrayList<HCILocation>();

   /** params for reconstruction (used by output) */
   @Expose
private List<HCIReconstruction> psOutReconL = new ArrayList<HCIReconstruction>();

   /** params for reconstruction (used by retrieval) */
   @Expose
private List<HCIReconstruction> psRetReconL = new ArrayList<HCIReconstruction>();

   /** Normal vias List states an additional compulsory route requirement (via). */
   @Expose
private List<HCIViaLocation> viaLocL = new ArrayList<HCIViaLocation>();

   /**
    * Stays null until setPsInput is called; the constructor does not create one.
    */
   @Expose
private HCIPartialSearchInput psInput;

   @Expose
private String program;

   /** HCI Extension: Set distribution channel */
   @Expose
@Extension({ "RMV.10", "RMV.11" })
   private String rmvDistributionChannel;

   public HCIServiceRequest_PartialSearch() {
      // 0 is the value the field comment calls deactivated, so a new request starts with this
      // feature off.
      cTFS = 0;
      chgTimeProfile = HCIChangeTimeProfile.STD;
      economic = Boolean.FALSE;
      einfachRaus = Boolean.FALSE;
      extChgTime = 0;
      getAltCoordinates = Boolean.FALSE;
      getAnnotations = Boolean.FALSE;
      getEco = Boolean.FALSE;
      getEcoCmp = Boolean.FALSE;
      getIST = Boolean.FALSE;
      getJourneyBounds = Boolean.FALSE;
      getLastPass = Boolean.FALSE;
      getPasslist = Boolean.FALSE;
      getPolyline = Boolean.FALSE;
      getSimpleTrainComposition = Boolean.FALSE;
      // The only flag that starts true, so tariff calculation runs unless a caller sets it to
      // false.
      getTariff = Boolean.TRUE;
      getTrainComposition = Boolean.FALSE;
      // 1000 matches @DefaultValue("1000").
      maxChg = 1000;
      // maxChgTime, minChgTime and supplChgTime all start at -1. Only the supplChgTime comment
      // gives -1 a meaning (default), so do not read -1 here as a number of minutes.
      maxChgTime = -1;
      minChgTime = -1;
      polySplitting = Boolean.FALSE;
      supplChgTime = -1;
      ushrp = Boolean.FALSE;

   }

   /** Anti vias List states an additional route exclusion criteria (anti via). */
   public List<HCIAntiViaLocation> getAntiViaLocL() {
      // Returns the list held by this request, not a copy. Adding to or clearing it changes the
      // request directly.
      return antiViaLocL;
   }

   /** Defines the setLocale parameters for the end point in AlternativeCarriers */
   public String getBfAndroidEnd() {
      return bfAndroidEnd;
   }

   /** Defines the setLocale parameters for the begin point in AlternativeCarriers */
   public String getBfAndroidStart() {
      return bfAndroidStart;
   }

   /** Defines the setLocale parameters for the end point in AlternativeCarriers */
   public String getBfIOSEnd() {
      return bfIOSEnd;
   }

   /** Defines the setLocale parameters for the begin point in AlternativeCarriers */
   public String getBfIOSStart() {
      return bfIOSStart;
   }

   /** Maximum time between checkin and access interval in minutes (default 720) */
   public Integer getCMZE() {
      // The field is a boxed Integer. After setCMZE(null) this returns null, and unboxing that
      // into an int throws NullPointerException.
      return cMZE;
   }

   /** Carrier training [min] (0 - deactivated) */
   public Integer getCTFS() {
      return cTFS;
   }

   /** Change time calculation profile */
   public HCIChangeTimeProfile getChgTimeProfile() {
      return chgTimeProfile;
   }

   public HCIEcoParams getEcoParams() {
      return ecoParams;
   }

   /** Economic route search */
   public Boolean getEconomic() {
      // All Boolean flags here are boxed and can be set to null through their setters. A caller
      // that unboxes one into boolean has to allow for null.
      return economic;
   }

   /** Prefers easier connections (only exits for low-floor) */
   public Boolean getEinfachRaus() {
      return einfachRaus;
   }

   /**
    * Additional change time [min] (0 - no, 1.., FUZZY - fuzzy detection (increase change times if there is a risk of missing a public transport
    * mode).)
    */
   public Integer getExtChgTime() {
      return extChgTime;
   }

   /** If true, add alternative coordinates to output */
   public Boolean getGetAltCoordinates() {
      return getAltCoordinates;
   }

   /** If true, add realtime annotations to output */
   public Boolean getGetAnnotations() {
      return getAnnotations;
   }

   /**
    * If true, add emission information to jny information in journey connection output.
    */
   public Boolean getGetEco() {
      return getEco;
   }

   /**
    * if true, eco data on the relation to road traffic will be output if a car alternative exists.
    */
   public Boolean getGetEcoCmp() {
      return getEcoCmp;
   }

   /** If true only query ticketing-IST-connections. */
   public Boolean getGetIST() {
      return getIST;
   }

   /** If true output section details of both journey bounds (ComL is set). */
   public Boolean getGetJourneyBounds() {
      return getJourneyBounds;
   }

   /** If true, add information about the last pass station. */
   public Boolean getGetLastPass() {
      return getLastPass;
   }

   /**
    * If true, add a subset of stops/attr to the journey jny structure. The subset contains stops with certain attributes, as
    * defined in the configuration. NOTE: getPasslist has precedence over getSimpleTrainComposition (in SCR responses).
    */
   public Boolean getGetPasslist() {
      return getPasslist;
   }

   /** If true, add a polyline describing the geographic course (geoPos) of the journey */
   public Boolean getGetPolyline() {
      return getPolyline;
   }

   /** If true, add information about trainBoarding, trainExit, trainTransfer of the journey to every passList Entry (getPasslist is SCR only) */
   public Boolean getGetSimpleTrainComposition() {
      return getSimpleTrainComposition;
   }

   /**
    * If true, add basic tariff information in the connection data structure. If false, then completely skip tariff calculation to speed up
    * requests.
    */
   public Boolean getGetTariff() {
      return getTariff;
   }

   /**
    * If true, add detailed information about trainBoarding, trainExit, trainTransfer and trainComposition of the journey to route Path
    * (stations & trains).
    */
   public Boolean getGetTrainComposition() {
      return getTrainComposition;
   }

   /** Customer specific filter (Requires customer specific extension). */
   public List<HCIGisFilter> getGisFltrL() {
      return gisFltrL;
   }

   /** Geographic coordinates of origin and destination and filter criteria (do not exist within query country). */
   public List<HCIGisLocation> getGisLocL() {
      return gisLocL;
   }

   /** Geographic preferred stations (do not exist within query country). */
   public List<HCIGisPreferredLocation> getGisPrefLocL() {
      return gisPrefLocL;
   }

   /** Journey filter parameters */
   public List<HCIJourneyFilter> getJnyFltrL() {
      return jnyFltrL;
   }

   /** PartialSearch only: maximum number of changes (default 1000) */
   public Integer getMaxChg() {
      return maxChg;
   }

   /** maximum change time [min] */
   public Integer getMaxChgTime() {
      return maxChgTime;
   }

   /** Minimum change time [min] */
   public Integer getMinChgTime() {
      return minChgTime;
   }

   /** If true, then allow splitted route - first half according to origin and query, second half according to via stop and query. */
   public Boolean getPolySplitting() {
      return polySplitting;
   }

   /** preferred locations (airport, etc.) */
   public List<HCILocation> getPrefLocL() {
      return prefLocL;
   }

   public String getProgram() {
      return program;
   }

   public HCIPartialSearchInput getPsInput() {
      return psInput;
   }

   /** params for reconstruction (used by output) */
   public List<HCIReconstruction> getPsOutReconL() {
      return psOutReconL;
   }

   /** params for reconstruction (used by retrieval) */
   public List<HCIReconstruction> getPsRetReconL() {
      return psRetReconL;
   }

   /** HCI Extension: Set distribution channel */
   public String getRmvDistributionChannel() {
      return rmvDistributionChannel;
   }

   /** Supplement change time [min] (-1 - default, 0 - no supplement, 1.. - min supplement) */
   public Integer getSupplChgTime() {
      return supplChgTime;
   }

   public HCITariffRequest getTrfReq() {
      return trfReq;
   }

   /** Unbundled tariff request */
   public Boolean getUshrp() {
      return ushrp;
   }

   /** Normal vias List states an additional compulsory route requirement (via). */
   public List<HCIViaLocation> getViaLocL() {
      return viaLocL;
   }

   /** Anti vias List states an additional route exclusion criteria (anti via). */
   public void setAntiViaLocL(final List<HCIAntiViaLocation> antiViaLocL) {
      // Keeps the caller's list itself, without copying it, so later changes the caller makes to
      // it show up in this request. Passing null replaces the initial empty list, and
      // getAntiViaLocL then returns null.
      this.antiViaLocL = antiViaLocL;
   }

   /** Defines the setLocale parameters for the end point in AlternativeCarriers */
   public void setBfAndroidEnd(final String bfAndroidEnd) {
      this.bfAndroidEnd = bfAndroidEnd;
   }

   /** Defines the setLocale parameters for the begin point in AlternativeCarriers */
   public void setBfAndroidStart(final String bfAndroidStart) {
      this.bfAndroidStart = bfAndroidStart;
   }

   /** Defines the setLocale parameters for the end point in AlternativeCarriers */
   public void setBfIOSEnd(final String bfIOSEnd) {
      this.bfIOSEnd = bfIOSEnd;
   }

   /** Defines the setLocale parameters for the begin point in AlternativeCarriers */
   public void setBfIOSStart(final String bfIOSStart) {
      this.bfIOSStart = bfIOSStart;
   }

   /** Maximum time between checkin and access interval in minutes (default 720) */
   public void setCMZE(final Integer CMZE) {
      // Stores the value as given. No range check, and null is accepted.
      this.cMZE = CMZE;
   }

   /** Carrier training [min] (0 - deactivated) */
   public void setCTFS(final Integer CTFS) {
      this.cTFS = CTFS;
   }

   /** Change time calculation profile */
   public void setChgTimeProfile(final HCIChangeTimeProfile chgTimeProfile) {
      this.chgTimeProfile = chgTimeProfile;
   }

   public void setEcoParams(final HCIEcoParams ecoParams) {
      this.ecoParams = ecoParams;
   }

   /** Economic route search */
   public void setEconomic(final Boolean economic) {
      this.economic = economic;
   }

   /** Prefers easier connections (only exits for low-floor) */
   public void setEinfachRaus(final Boolean einfachRaus) {
      this.einfachRaus = einfachRaus;
   }

   /**
    * Additional change time [min] (0 - no, 1.., FUZZY - fuzzy detection (increase change times if there is a risk of missing a public transport
    * mode).)
    */
   public void setExtChgTime(final Integer extChgTime) {
      this.extChgTime = extChgTime;
   }

   /** If true, add alternative coordinates to output */
   public void setGetAltCoordinates(final Boolean getAltCoordinates) {
      this.getAltCoordinates = getAltCoordinates;
   }

   /** If true, add realtime annotations to output */
   public void setGetAnnotations(final Boolean getAnnotations) {
      this.getAnnotations = getAnnotations;
   }

   /**
    * If true, add emission information to jny information in journey connection output.
    */
   public void setGetEco(final Boolean getEco) {
      this.getEco = getEco;
   }

   /**
    * if true, eco data on the relation to road traffic will be output if a car alternative exists.
    */
   public void setGetEcoCmp(final Boolean getEcoCmp) {
      this.getEcoCmp = getEcoCmp;
   }

   /** If true only query ticketing-IST-connections. */
   public void setGetIST(final Boolean getIST) {
      this.getIST = getIST;
   }

   /** If true output section details of both journey bounds (ComL is set). */
   public void setGetJourneyBounds(final Boolean getJourneyBounds) {
      this.getJourneyBounds = getJourneyBounds;
   }

   /** If true, add information about the last pass station. */
   public void setGetLastPass(final Boolean getLastPass) {
      this.getLastPass = getLastPass;
   }

   /**
    * If true, add a subset of stops/attr to the journey jny structure. The subset contains stops with certain attributes, as
    * defined in the configuration. NOTE: getPasslist has precedence over getSimpleTrainComposition (in SCR responses).
    */
   public void setGetPasslist(final Boolean getPasslist) {
      this.getPasslist = getPasslist;
   }

   /** If true, add a polyline describing the geographic course (geoPos) of the journey */
   public void setGetPolyline(final Boolean getPolyline) {
      this.getPolyline = getPolyline;
   }

   /** If true, add information about trainBoarding, trainExit, trainTransfer of the journey to every passList Entry (getPasslist is SCR only) */
   public void setGetSimpleTrainComposition(final Boolean getSimpleTrainComposition) {
      this.getSimpleTrainComposition = getSimpleTrainComposition;
   }

   /**
    * If true, add basic tariff information in the connection data structure. If false, then completely skip tariff calculation to speed up
    * requests.
    */
   public void setGetTariff(final Boolean getTariff) {
      this.getTariff = getTariff;
   }

   /**
    * If true, add detailed information about trainBoarding, trainExit, trainTransfer and trainComposition of the journey to route Path
    * (stations & trains).
    */
   public void setGetTrainComposition(final Boolean getTrainComposition) {
      this.getTrainComposition = getTrainComposition;
   }

   /** Customer specific filter (Requires customer specific extension). */
   public void setGisFltrL(final List<HCIGisFilter> gisFltrL) {
      // Stores the reference without copying; null replaces the empty list the field started with.
      this.gisFltrL = gisFltrL;
   }

   /** Geographic coordinates of origin and destination and filter criteria (do not exist within query country). */
   public void setGisLocL(final List<HCIGisLocation> gisLocL) {
      this.gisLocL = gisLocL;
   }

   /** Geographic preferred stations (do not exist within query country). */
   public void setGisPrefLocL(final List<HCIGisPreferredLocation> gisPrefLocL) {
      this.gisPrefLocL = gisPrefLocL;
   }

   /** Journey filter parameters */
   public void setJnyFltrL(final List<HCIJourneyFilter> jnyFltrL) {
      this.jnyFltrL = jnyFltrL;
   }

   /** PartialSearch only: maximum number of changes (default 1000) */
   public void setMaxChg(final Integer maxChg) {
      // Accepts any Integer, including null and negative values. Nothing here enforces a range.
      this.maxChg = maxChg;
   }

   /** maximum change time [min] */
   public void setMaxChgTime(final Integer maxChgTime) {
      this.maxChgTime = maxChgTime;
   }

   /** Minimum change time [min] */
   public void setMinChgTime(final Integer minChgTime) {
      this.minChgTime = minChgTime;
   }

   /** If true, then allow splitted route - first half according to origin and query, second half according to via stop and query. */
   public void setPolySplitting(final Boolean polySplitting) {
      this.polySplitting = polySplitting;
   }

   /** preferred locations (airport, etc.) */
   public void setPrefLocL(final List<HCILocation> prefLocL) {
      this.prefLocL = prefLocL;
   }

   public void setProgram(final String program) {
      this.program = program;
   }

   public void setPsInput(final HCIPartialSearchInput psInput) {
      this.psInput = psInput;
   }

   /** params for reconstruction (used by output) */
   public void setPsOutReconL(final List<HCIReconstruction> psOutReconL) {
      this.psOutReconL = psOutReconL;
   }

   /** params for reconstruction (used by retrieval) */
   public void setPsRetReconL(final List<HCIReconstruction> psRetReconL) {
      this.psRetReconL = psRetReconL;
   }

   /** HCI Extension: Set distribution channel */
   public void setRmvDistributionChannel(final String rmvDistributionChannel) {
      this.rmvDistributionChannel = rmvDistributionChannel;
   }

   /** Supplement change time [min] (-1 - default, 0 - no supplement, 1.. - min supplement) */
   public void setSupplChgTime(final Integer supplChgTime) {
      // -1, 0 and positive values have the meanings listed in the comment above. Other negative
      // values pass through unchecked.
      this.supplChgTime = supplChgTime;
   }

   public void setTrfReq(final HCITariffRequest trfReq) {
      this.trfReq = trfReq;
   }

   /** Unbundled tariff request */
   public void setUshrp(final Boolean ushrp) {
      this.ushrp = ushrp;
   }

   /** Normal vias List states an additional compulsory route requirement (via). */
   public void setViaLocL(final List<HCIViaLocation> viaLocL) {
      this.viaLocL = viaLocL;
   }

}
