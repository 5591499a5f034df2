package com.pelriza.uxapp.service;

/**
 * Only declared as a field type (BootUpReceiver, InquiryBalanceActivity).
 */
public interface IService {
}
