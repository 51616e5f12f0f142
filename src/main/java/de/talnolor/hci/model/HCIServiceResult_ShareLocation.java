package de.talnolor.hci.model;

public class HCIServiceResult_ShareLocation extends HCIServiceResult {
}
