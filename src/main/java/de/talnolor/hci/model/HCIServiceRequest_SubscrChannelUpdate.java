package de.talnolor.hci.model;

public class HCIServiceRequest_SubscrChannelUpdate extends HCIServiceRequest {
}
