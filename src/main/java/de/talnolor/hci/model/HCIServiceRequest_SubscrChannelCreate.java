package de.talnolor.hci.model;

public class HCIServiceRequest_SubscrChannelCreate extends HCIServiceRequest {
}
