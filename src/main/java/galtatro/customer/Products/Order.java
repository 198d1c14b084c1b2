/*
 * Mutable holder of one line. It has string fields for identity, naming, pricing, tax, discount,
 * brand, type and stock detail, plus an integer stock count. Everything except stock is kept as
 * text exactly as set, so no arithmetic happens here. OrderAdapter reads name, price, quantity,
 * total, stock detail and the image from it, and getoutofstock derives a yes/no flag from stock.
 */
package galtatro.customer.Products;

/**
 * A line of the cart or of an order, as the backend's k* fields give it.
 */
public class Order {
    private String id;
    private String itemid;
    private String name;
    private String price;
    /**
     * The line total as given; it is not computed from price and qity.
     */
    private String Total;
    private String qity;
    private String Images;
    private String code;
    private String offer_detail;
    private String mrp;
    private String gst;
    private String discount;
    private String brand;
    private String type;
    private String stock_detail;
    /**
     * An int field defaults to 0, so a line whose stock was never set reads as out of stock.
     */
    private int stock;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getitemid() {
        return itemid;
    }

    public void setitemid(String itemid) {
        this.itemid = itemid;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getqity() {
        return qity;
    }

    public void setqity(String qity) {
        this.qity = qity;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code = code;
    }

    public String getoffer_detail() {
        return offer_detail;
    }

    public void setoffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public String getmrp() {
        return mrp;
    }

    public void setmrp(String mrp) {
        this.mrp = mrp;
    }

    public String getgst() {
        return gst;
    }

    public void setgst(String gst) {
        this.gst = gst;
    }

    public String getdiscount() {
        return discount;
    }

    public void setdiscount(String discount) {
        this.discount = discount;
    }

    public String getbrand() {
        return brand;
    }

    public void setbrand(String brand) {
        this.brand = brand;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getstock_detail() {
        return stock_detail;
    }

    public void setstock_detail(String stock_detail) {
        this.stock_detail = stock_detail;
    }

    public int getstock() {
        return stock;
    }

    public void setstock(int stock) {
        this.stock = stock;
    }

    /**
     * Any value below 1, zero or negative, gives "yes". For example, stock 0 gives "yes" and stock
     * 3 gives "no".
     */
    public String getoutofstock() {
        return stock < 1 ? "yes" : "no";
    }
}
