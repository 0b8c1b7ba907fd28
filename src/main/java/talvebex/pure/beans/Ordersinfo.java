/*
 * Holds one order's customer name, address and quantity as strings, filled either by the
 * three-argument constructor or by the setters and read by OrdersAdapter.
 */
package talvebex.pure.beans;

public class Ordersinfo {
    /**
     * All three values are strings, so the quantity is shown as text and is not parsed; with the
     * no-argument constructor each stays null until its setter is called.
     */
    String CUSTNAME, ADDRESS,QUANTITY;

    public Ordersinfo(){}


    public Ordersinfo(String CUSTNAME,String ADDRESS,String QUANTITY){
        this.CUSTNAME=CUSTNAME;
        this.ADDRESS=ADDRESS;
        this.QUANTITY=QUANTITY;
    }


    public void setCUSTNAME(String CUSTNAME) {
        this.CUSTNAME = CUSTNAME;
    }
    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }
    public void setQUANTITY(String QUANTITY) {this.QUANTITY = QUANTITY;}

    public String getADDRESS() {
        return ADDRESS;
    }
    public String getCUSTNAME() {
        return CUSTNAME;
    }
    public String getQUANTITY() {
        return QUANTITY;
    }

}
