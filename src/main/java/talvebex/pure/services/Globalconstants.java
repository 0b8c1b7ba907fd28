/*
 * Holds one portal base address and a set of string keys, mostly field names, that other code can
 * use instead of repeating literals. The fields are static but not final, so an assignment
 * anywhere changes the value seen by every later reader.
 */
package talvebex.pure.services;

public class Globalconstants {

	public static String url = "https://water-portal.example/portal";

	public static String result = "result";
	public static String data ="data";
	public static String details="details";
	public static String LoginData = "LoginData";
	public static String loginstatus = "loginstatus";
	public static String username = "username";
	public static String password = "password";
	public static String	did				="did";
	public static String vid ="vid";
	public static String avatar ="avatar";
	public static String brands ="brands";
	public static String quantity = "quantity";
	public static String units_selected = "units_selected";
	public static String cname = "cname";
	public static String address = "address";
	public static String order_id = "order_id";
	/**
	 * Several constants differ from their field names: c_emailId holds "emailId", dname holds
	 * "name" and v_contact_no holds "contact", so code that matches keys must use the value.
	 */
	public static String c_emailId = "emailId";
	public static String c_contactNo = "contactNo";
	public static String amountPayable = "amountPayable";
	public static String price = "price";
	public static String brand = "brand";
	public static String date = "date";
	/**
	 * The value uses a hyphen, "due-amount", unlike the underscore in the field name.
	 */
	public static String due_amount = "due-amount";
	public static String dname = "name";
	public static String d_contact_no = "contact_no";
	public static String v_contact_no = "contact";
	public static String aid = "aid";
	public static String vendor_name = "vendor_name";
	public static String area = "area";

}
