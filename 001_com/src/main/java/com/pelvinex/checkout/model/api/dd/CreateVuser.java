package com.pelvinex.checkout.model.api.dd;

/**
 * The user a sign-up creates: the sign-up email, the user name the shopper signs in with (that
 * email or a mobile number), the password, and the CPF of a Brazilian shopper (null elsewhere).
 */
public class CreateVuser {

    private String emailAddress;
    private String userName;
    private String password;
    private String cpf;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
