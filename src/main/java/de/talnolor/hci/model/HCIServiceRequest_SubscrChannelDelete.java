package de.talnolor.hci.model;

public class HCIServiceRequest_SubscrChannelDelete extends HCIServiceRequest {
}
