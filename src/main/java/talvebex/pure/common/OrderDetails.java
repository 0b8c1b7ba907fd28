/*
 * Shows one order, chosen by the orderId intent extra, as customer details, a list of line items
 * and amounts, and lets the user edit the units on each row. onCreate wires the views, and init
 * starts getOrderDetails. Its success handler fills the header fields and calls
 * populateOrdersData, which keeps brand, quantity, unit and price arrays at the same index as the
 * rows. Action_Next reads the edited units back from the rows. If any changed, confirmbox leads to
 * updateOrderDetails, which sends the comma-joined arrays and reloads the order on success.
 */
package talvebex.pure.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import talvebex.pure.R;
import talvebex.pure.adapter.OrdersDetailsAdapter;
import talvebex.pure.beans.OrdersDetailsinfo;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class OrderDetails extends ActionBarActivity {

	Context mcontext;
	ProgressDialog dialog;
	/**
	 * Set from the response in getOrderDetails. grandT is amtPay minus due, and totalAmt holds its
	 * text for OrderDelivered.
	 */
	float amtPay;
	float grandT;
	float due;
	String orderId;
	TextView Name_TV, Contact_TV, Address_TV, Date_TV, Amount_payable_TV,
			Due_TV, Order_id_TV, Grand_total_TV;
	ListView ODetails_L;
	Utils util;
	SharedPreferences sharedPreferences;
	String result, totalAmt;
	/**
	 * Parallel arrays with one slot per row, in response order. units_a keeps the loaded units for
	 * comparison and for the previous-units field of the update. units_a_updated is filled by
	 * Action_Next from the row EditTexts.
	 */
	String[] brand_a, quantity_a, units_a, price_a, units_a_updated;
	/**
	 * Each of these grows by one entry per row every time populateOrdersData runs.
	 */
	JSONArray brandJSONArray = new JSONArray();
	JSONArray quantityJSONArray = new JSONArray();
	JSONArray unitsJSONArray = new JSONArray();
	JSONArray priceJSONArray = new JSONArray();
	/**
	 * Result code of the last update call, or -1 when the response has no readable integer result.
	 */
	Integer Updateresult;
	JSONObject Jobj = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up arrow this enables is handled as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.blue)));
		setContentView(R.layout.activity_order_details);
		mcontext = OrderDetails.this;
		util = new Utils();
		// Login preferences, from which updateOrderDetails reads the vid value it sends.
		sharedPreferences = this.getSharedPreferences(Globalconstants.LoginData,
				Context.MODE_PRIVATE);
		this.ODetails_L = (ListView) findViewById(R.id.order_Details_LV);
		// Runs after setContentView, because init looks up views in that layout.
		init();
	}

	// Method which dynamically adjusts the size of the listview
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Built from the list's current width in UNSPECIFIED mode, so rows are measured without a
		// width limit.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		View listItem = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row is passed back as the convertView, so the adapter may reuse one
			// view for all measurements.
			listItem = listAdapter.getView(i, listItem, listView);
			// Only the first row gets explicit wrap-content layout params before it is measured.
			if (i == 0) {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(
						desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With n rows there are n - 1 dividers between them.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	private void init() {
		Name_TV = (TextView) findViewById(R.id.name_TV);
		Contact_TV = (TextView) findViewById(R.id.contact_TV);
		Address_TV = (TextView) findViewById(R.id.address_TV);
		Date_TV = (TextView) findViewById(R.id.date_TV);
		Amount_payable_TV = (TextView) findViewById(R.id.amount_payable_TV);
		Due_TV = (TextView) findViewById(R.id.due_TV);
		Order_id_TV = (TextView) findViewById(R.id.order_id_TV);
		Grand_total_TV = (TextView) findViewById(R.id.grandTotal_TV);
		// Set by OrdersFragment when a row is tapped. Both the load and the update requests send
		// it.
		orderId = getIntent().getStringExtra("orderId");
		// The dialog is shown before the network check, and both branches end with it dismissed,
		// either here or in the request callbacks.
		util.showProgressDialog(mcontext);
		if (util.isNetworkAvailable(mcontext)) {
			getOrderDetails();
		} else {
			util.dismissDialog();
			util.alertBox(mcontext, 0);
		}
	}

	/**
	 * Builds one OrdersDetailsinfo per element of dataArray and fills the parallel arrays at the
	 * same index. A field that is missing or unreadable is logged and skipped, so that setter is
	 * not called and that array slot stays null.
	 */
	public void populateOrdersData(JsonArray dataArray) {
		ArrayList<OrdersDetailsinfo> list = new ArrayList<OrdersDetailsinfo>();
		brand_a = new String[dataArray.size()];
		quantity_a = new String[dataArray.size()];
		units_a = new String[dataArray.size()];
		price_a = new String[dataArray.size()];
		for (int i = 0; i < dataArray.size(); i++) {
			JsonObject nestedData = dataArray.get(i).getAsJsonObject();

			OrdersDetailsinfo info = new OrdersDetailsinfo();

			String temp;
			try {
				temp = nestedData.get(Globalconstants.brand).getAsString();
				info.setBRAND(temp);
				brand_a[i] = temp;
				brandJSONArray.put(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The quantity must parse as an integer, and the arrays keep it without a unit.
				// For display, a value below 99 gets " lt" and any other value gets " ml".
				// Example: 1 shows as "1 lt" and 500 as "500 ml".
				int qty = Integer.parseInt(nestedData.get(
						Globalconstants.quantity).getAsString());
				quantity_a[i] = "" + qty;
				quantityJSONArray.put(qty);
				String measure = "";
				if(qty < 99){
					measure = " lt";
				}else{
					measure = " ml";
				}
				info.setQUANTITY(qty + measure);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				temp = nestedData.get(Globalconstants.units_selected)
						.getAsString();
				info.setUNIT(temp);
				// units_a keeps the loaded units, which Action_Next compares against the edited
				// ones.
				units_a[i] = temp;
				unitsJSONArray.put("2");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				temp = nestedData.get(Globalconstants.price).getAsString();
				// The row shows the price with " RS" appended, while price_a keeps the raw text
				// that is sent in the update.
				info.setPRICE(temp + " RS");
				price_a[i] = temp;
				priceJSONArray.put(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(info);
		}
		setAdapter(list);
	}

	private void setAdapter(ArrayList<OrdersDetailsinfo> list) {
		OrdersDetailsAdapter adapter = new OrdersDetailsAdapter(mcontext,
				R.layout.activity_order_quantity, list);
		ODetails_L.setAdapter(adapter);
		// Runs after setAdapter, because it measures the rows this adapter produces.
		setListViewHeightBasedOnChildren(ODetails_L);
	}

	/**
	 * Shows a dialog that can't be cancelled. No only closes it. Yes runs updateOrderDetails when
	 * the network is available, and otherwise shows alert 0.
	 */
	public void confirmbox() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Confirm Changes?");
		builder.setCancelable(false);
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
			}
		});
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (util.isNetworkAvailable(mcontext)) {
					updateOrderDetails();
				} else {
					util.dismissDialog();
					util.alertBox(mcontext, 0);
				}
			}
		});
		builder.create().show();
	}

	public void Action_Next(View v) {
		// Compares each row's edited units with the loaded ones by index, a missing one as the empty
		// text that its row shows. Any difference asks for confirmation. If none differ, the order
		// goes on to OrderDelivered with its grand total.
		int listViewSize = ODetails_L.getCount();
		// Counts the rows whose edited units equal the loaded ones.
		int count = 0;
		units_a_updated = new String[listViewSize];
		for (int i = 0; i < listViewSize; i++) {
			try {
				// If a row's EditText can't be read, the exception is logged and its slot stays
				// null, so that row counts as changed.
				EditText et = (EditText) ODetails_L.getChildAt(i)
						.findViewById(R.id.od_units_ET);
				units_a_updated[i] = et.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ((units_a[i] == null ? "" : units_a[i]).equals(units_a_updated[i])) {
				count++;
			}
		}
		if (count < listViewSize) {
			confirmbox();
		} else {
			// totalAmt is the grand-total text that getOrderDetails set.
			Intent i = new Intent(getApplicationContext(), OrderDelivered.class);
			i.putExtra("orderId", orderId);
			i.putExtra("totalAmt", totalAmt);
			startActivity(i);
		}
	}

	private void getOrderDetails() {
		// Expects an array whose first object holds result, details and data.
		util.getBaseClassService("", null).getOrderDetails(orderId,
				new Callback<JsonArray>() {

					@Override
					public void success(JsonArray jsonarray, Response response) {
						JsonObject obj = null;
						boolean valueCheck = true;
						try {
							// An empty array, or a first element that isn't an object, is caught
							// below and handled like a missing data field.
							obj = jsonarray.get(0).getAsJsonObject();
							try {
								// A missing result becomes "-1" while the data check still runs,
								// so a response that has data but no result ends in alert 1 below.
								result = obj.get(Globalconstants.result)
										.getAsString();
							} catch (Exception e) {
								e.printStackTrace();
								result = "-1";
							}
							// Called only so that it throws when "data" is missing, which sets
							// valueCheck false, shows alert 1 and skips the rest.
							obj.get("data").toString();
						} catch (Exception e) {
							e.printStackTrace();
							valueCheck = false;
							util.alertBox(mcontext, 1);
						}

						if (valueCheck) {
							// Only result "1" fills the screen. details holds one object with the
							// customer and amount fields, and data holds the line items.
							if (result.equals("1")) {
								JsonObject data = obj
										.get(Globalconstants.details)
										.getAsJsonArray().get(0)
										.getAsJsonObject();
								JsonArray dataArray = obj.get(
										Globalconstants.data).getAsJsonArray();
								populateOrdersData(dataArray);
								try {
									Name_TV.setText(data.get(
											Globalconstants.cname)
											.getAsString());
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									Contact_TV.setText(data.get(
											Globalconstants.c_contactNo)
											.getAsString());
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									Address_TV.setText(data.get(
											Globalconstants.address)
											.getAsString());
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									Order_id_TV.setText(orderId);
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									Date_TV.setText(data.get(
											Globalconstants.date).getAsString());
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									// If parsing fails, amtPay keeps its earlier value, which is 0
									// on the first load, and the grand total below uses that
									// value.
									amtPay = Float.parseFloat(data.get(
											Globalconstants.amountPayable)
											.getAsString());
									String rup = mcontext.getResources()
											.getString(R.string.Rs) + "  "
											+ amtPay;
									Amount_payable_TV.setText(rup);
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									due = Float.parseFloat(data.get(
											Globalconstants.due_amount)
											.getAsString());

									// The due amount is shown with its sign flipped. Example: a
									// due of -50 displays as 50.0 after the Rs resource text.
									float dueTemp = due * -1;
									String rup = mcontext.getResources()
											.getString(R.string.Rs) + "  "
											+ dueTemp;
									Due_TV.setText(rup);

								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									// Example: amtPay 200 and due -50 give 250.0, stored as the
									// text "250.0" in totalAmt for OrderDelivered.
									grandT = amtPay - due;
									totalAmt = "" + grandT;
									String rup = mcontext.getResources()
											.getString(R.string.Rs) + "  "
											+ grandT;
									Grand_total_TV.setText(rup);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								util.dismissDialog();
								util.alertBox(mcontext, 1);
							}
						}
						// Reached on every success path, including the alert branches.
						util.dismissDialog();
					}

					@Override
					public void failure(RetrofitError error) {
						util.dismissDialog();
						// A transport or HTTP failure shows alert 3 instead of the response-level
						// alert 1.
						util.alertBox(mcontext, 3);
					}
				});
	}

	/**
	 * Needs units_a_updated, which only Action_Next fills; it is reached through Action_Next and
	 * confirmbox. Each array is joined with commas in row order, so brands A and B become "A,B",
	 * and a null slot joins as the text "null". The order id and the vid from the login
	 * preferences go along with them.
	 */
	private void updateOrderDetails() {
		util.showProgressDialog(mcontext);
		final String imploded_units = TextUtils.join(",", units_a_updated);
		final String imploded_prev_units = TextUtils.join(",", units_a);
		final String imploded_brands = TextUtils.join(",", brand_a);
		final String imploded_quantity = TextUtils.join(",", quantity_a);
		final String imploded_price = TextUtils.join(",", price_a);
		Toast.makeText(this,
				imploded_brands + " brands " + imploded_quantity + "adf"
						+ imploded_prev_units, Toast.LENGTH_LONG).show();
		util.getBaseClassService("", null).UpdateOrderDetails(
				orderId,sharedPreferences.getString(Globalconstants.vid, null),imploded_brands, imploded_quantity, imploded_units,
				imploded_prev_units, imploded_price, new Callback<JsonObject>() {

					@Override
					public void success(JsonObject obj, Response response) {
						try {
							// A missing or non-numeric result is treated as -1, which leads to
							// alert 1.
							Updateresult = obj.get(Globalconstants.result)
									.getAsInt();
						} catch (Exception e) {
							e.printStackTrace();
							Updateresult = -1;
						}
						if (Updateresult == 1) {
							// A successful update reloads the order, and that request's callback
							// dismisses the dialog shown above.
							getOrderDetails();
							Toast.makeText(OrderDetails.this,
									"Changes Confirmed", Toast.LENGTH_SHORT)
									.show();
						} else {
							util.dismissDialog();
							util.alertBox(mcontext, 1);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						util.dismissDialog();
						util.alertBox(mcontext, 3);
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Opens sideMenu and finishes this activity instead of going back through the stack.
			Intent i = new Intent(this, sideMenu.class);
			startActivity(i);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private View.OnClickListener myButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View row = (View) v.getParent();
			ListView lv = (ListView) row.getParent();
			lv.getPositionForView(row);

		}
	};
}
