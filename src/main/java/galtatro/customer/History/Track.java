/*
 * Holds one order from the history reply as plain strings, exactly as parsed, so values such as
 * the total or process are neither checked nor converted here. HistoryActivity fills it through
 * the no-argument constructor and the setters, TrackAdapter reads it to draw a row, and the click
 * handler copies its values into intent extras.
 */
package galtatro.customer.History;

public class Track {
    private String id, Orderdate, invoiceNo, Total,invoiceDate,Status, salesRep,SalesName,process,attachment,invoice;

    public Track() {

    }


    /**
     * Sets every field at once, taking the parameters in the order they are listed.
     */
    public Track(String id, String Orderdate, String invoiceNo, String Total,String invoiceDate,String Status, String salesRep,String SalesName,String process, String attachment, String invoice) {


        this.id = id;
        this.Orderdate = Orderdate;
        this.invoiceNo = invoiceNo;
        this.Total = Total;
        this.invoiceDate = invoiceDate;
        this.Status = Status;
        this.salesRep = salesRep;
        this.SalesName = SalesName;
        this.process = process;
        this.attachment = attachment;
        this.invoice = invoice;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getOrderdate() {
        return Orderdate;
    }

    public void setOrderdate(String Orderdate) {
        this.Orderdate = Orderdate;
    }

    public String getinvoiceNo() {
        return invoiceNo;
    }

    public void setinvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getinvoiceDate() {
        return invoiceDate;
    }

    public void setinvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }



    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
    public String getsalesRep() {
        return salesRep;
    }

    public void setsalesRep(String salesRep) {
        this.salesRep = salesRep;
    }
    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String SalesName) {
        this.SalesName = SalesName;
    }
    /**
     * process must hold integer text, because TrackAdapter parses it with Integer.parseInt to set
     * the row's progress bar.
     */
    public String getprocess() {
        return process;
    }

    public void setprocess(String process) {
        this.process = process;
    }
    /**
     * HistoryActivity compares this value with the exact text no to choose which detail screen to
     * open.
     */
    public String getAttachment() {
        return attachment;
    }

    public void setAttachments(String attachments) {
        this.attachment = attachments;
    }
    public String getinvoice() {
        return invoice;
    }

    public void setinvoice(String invoice) {
        this.invoice = invoice;
    }


}
