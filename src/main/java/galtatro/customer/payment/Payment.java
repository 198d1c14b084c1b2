/*
 * Holds one payment record as seven string fields. They are set through the constructor or setters
 * and read back through getters, with no checks or conversion. Amounts and the date stay strings,
 * so any arithmetic or date handling must parse them first.
 */
package galtatro.customer.payment;

public class Payment {
    private String id;
    private String invoiceNo;
    private String paid;
    private String payment;
    private String date;
    private String type;
    private String user;


    /**
     * Leaves all seven fields null until the setters fill them.
     */
    public Payment() {
    }

    /**
     * Arguments must follow this order: id, invoice number, paid, payment, date, type, user, all
     * as strings.
     */
    public Payment(String id, String invoiceNo, String paid, String payment, String date, String type, String user) {
        this.id = id;
        this.invoiceNo = invoiceNo;
        this.paid = paid;
        this.payment = payment;
        this.date = date;
        this.type = type;
        this.user = user;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getinvoiceNo() {
        return invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getpaid() {
        return paid;
    }

    public void setpaid(String paid) {
        this.paid = paid;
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

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getuser() {
        return user;
    }

    public void setuser(String user) {
        this.user = user;
    }


}
