package com.vellazo.sdk.payment;

import java.io.Serializable;

/**
 * The order being paid (extra com.mappn.sdk.paymentinfo of PaymentsActivity), shared by the sign-in,
 * charge and payment screens through ByteStringConverter.
 */
public class PaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payName;
    private String payDesc;
    private int amount;
    private String payMethod;
    private String orderId;
    private String appKey;
    private String cpId;
    private String userName;
    private String password;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
