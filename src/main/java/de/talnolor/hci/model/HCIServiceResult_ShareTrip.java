package de.talnolor.hci.model;

public class HCIServiceResult_ShareTrip extends HCIServiceResult {
}
