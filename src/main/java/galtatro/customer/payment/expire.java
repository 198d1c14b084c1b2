/*
 * Plain holder for one payment-history row: nine string fields filled through setters by
 * SundryCreditors.parseResult and read by expireAdapter.getView, with no checks or conversion.
 */
package galtatro.customer.payment;

public class expire {
    /**
     * Values stay as the text received; payment and date are never parsed into numbers or dates.
     */
    private String id, Shop, address, mobile, invoiceNo, payment, date, user, status;
    public expire() {
    }
    /**
     * Parameter order differs from the field declaration (user and status come last), so
     * positional callers must follow this signature.
     */
    public expire(String id, String shop, String address, String mobile, String invoiceNo, String payment, String date,
                  String user, String status) {
        super();
        this.id = id;
        this.Shop = shop;
        this.address = address;
        this.mobile = mobile;
        this.invoiceNo = invoiceNo;
        this.payment = payment;
        this.date = date;
        this.user = user;
        this.status = status;
    }
    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }
    public String getShop() {
        return Shop;
    }

    public void setShop(String shop) {
        this.Shop = shop;
    }
    public String getaddress() {
        return address;
    }

    public void setaddress(String address) {
        this.address = address;
    }
    public String getmobile() {
        return mobile;
    }

    public void setmobile(String mobile) {
        this.mobile = mobile;
    }
    public String getinvoiceNo() {
        return invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }
    public String getpayment() {
        return payment;
    }

    public void setpayment(String payment) {
        this.payment = payment;
    }
    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }
    public String getuser() {
        return user;
    }

    public void setuser(String user) {
        this.user = user;
    }

    /**
     * expireAdapter calls matches on this value, so it must not be null; parseResult's optString
     * supplies an empty string rather than null.
     */
    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

}
