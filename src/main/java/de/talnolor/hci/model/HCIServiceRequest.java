package de.talnolor.hci.model;

public abstract class HCIServiceRequest {
}
