/*
 * Hosts the main screen after sign-in, a navigation drawer with Home and Account rows that swap
 * OrdersFragment and AccountFragment in the frameLayout_frag container. onCreate fills the header
 * from the LoginData preferences written by SignIn, loads the avatar only when the network is
 * available, shows OrdersFragment first and starts MyService. The action bar toggle opens the
 * drawer, refresh reloads the orders fragment, and logout clears the login flag and returns to
 * SignIn. Back is intercepted to ask for confirmation before closing.
 */
package talvebex.pure.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import talvebex.pure.R;
import talvebex.pure.adapter.SlidemenuAdapter;
import talvebex.pure.extra.ImageLoadTask;
import talvebex.pure.extra.MyService;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class sideMenu extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerListener;
    private ListView sideList;
    /**
     * Titles from R.array.options, indexed by drawer position in selectItem, so the array needs at
     * least as many entries as menuList has rows.
     */
    private String[] options;
    SlidemenuAdapter adapter;
    /**
     * Parallel to menuList and handed to SlidemenuAdapter: the icon at each index belongs to the
     * label at the same index.
     */
    ArrayList<Integer> myImageList;
    ArrayList<String> menuList;
    TextView Dname_TV;
    Context mcontext;
    Utils util;
    SharedPreferences sharedPreferences;
    private ImageView SideProfilePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        setContentView(R.layout.activity_side_menu);
        util = new Utils();
        sharedPreferences = getSharedPreferences(Globalconstants.LoginData, Context.MODE_PRIVATE);
        mcontext = this;
        Dname_TV = (TextView) findViewById(R.id.D_name_TV);
        // Shows the display name SignIn stored under dname.
        Dname_TV.setText(sharedPreferences.getString(Globalconstants.dname, null));

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_rt_tab);

        if (util.isNetworkAvailable(mcontext)) {
            SideProfilePic = (ImageView) findViewById(R.id.side_profile_pic_IV);
            final String ProfileUrl = sharedPreferences.getString(Globalconstants.avatar,null);
            // The Java literal "\\\\" is the regex \\, which matches one literal backslash, so
            // every backslash is stripped: "a\/b.png" becomes "a/b.png".
            final String baseUrl = ProfileUrl.replaceAll("\\\\","");
            ImageLoadTask imgTask = new ImageLoadTask(baseUrl, SideProfilePic);
            imgTask.execute();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // The empty overrides leave opening and closing to ActionBarDrawerToggle itself; the two
        // string resources are its accessibility descriptions for the open and closed states.
        drawerListener = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View drawerView){
            }
            public void onDrawerOpened (View drawerView){
            }
        };
        drawerLayout.setDrawerListener(drawerListener);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        options = getResources().getStringArray(R.array.options);
        sideList = (ListView) findViewById(R.id.sideList);

        myImageList = new ArrayList<Integer>();
        myImageList.add(R.mipmap.ic_home);
        myImageList.add(R.mipmap.ic_account);

        menuList = new ArrayList<String>();
        menuList.add("Home");
        menuList.add("Account");

        adapter = new SlidemenuAdapter(this, R.layout.inflate_menu, menuList, myImageList);
        sideList.setAdapter(adapter);
        sideList.setOnItemClickListener(this);

        // OrdersFragment is the starting content, matching drawer position 0.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout_frag,new OrdersFragment()).commit();
        // Started on each creation of this activity; Android keeps a single instance of a started
        // service, so a repeat start reaches the running one.
        startService(new Intent(getBaseContext(),MyService.class));
    }

    public void onPostCreate(Bundle saveInstanceState,PersistableBundle persistentState){
        super.onPostCreate(saveInstanceState,persistentState);
        // syncState aligns the toggle's icon with whether the drawer is currently open.
        drawerListener.syncState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes the current fragment in its own transaction; the branch below then adds the
        // fragment for the tapped row.
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frameLayout_frag)).commit();
        if (position == 0) {
            getFragmentManager().beginTransaction().replace(R.id.frameLayout_frag, new OrdersFragment()).commit();
        } else if (position == 1) {
            getFragmentManager().beginTransaction().replace(R.id.frameLayout_frag, new AccountFragment()).commit();
        }
        drawerLayout.closeDrawer(Gravity.LEFT);
        // Tapping Account (position 1) checks that row and sets the title to options[1].
        selectItem(position);
    }

    public void selectItem(int position) {
        sideList.setItemChecked(position, true);
        setTitle(options[position]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home tap first; when it handles it, the menu switch below is
        // skipped.
        if (drawerListener.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.refresh:
                // A fresh OrdersFragment reloads the list, while the drawer's checked row and the
                // title stay as they were.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_frag, new OrdersFragment()).commit();
                break;
            case R.id.logout:
                logout();
                break;
        }

        // Reached even after refresh or logout is handled, so the superclass's return value is
        // reported rather than true.
        return super.onOptionsItemSelected(item);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmbox();
            // consume back so the activity only closes if the user confirms
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void confirmbox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit ?");
        // Not cancelable, so outside taps and Back leave the dialog open and only its buttons
        // close it.
        builder.setCancelable(false);
        // "No" has an empty handler; pressing a button dismisses the dialog and the activity stays
        // open.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void logout() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the loginstatus flag is cleared; the ids, name, avatar and username stay in
        // LoginData until the next sign-in overwrites them.
        editor.putBoolean(Globalconstants.loginstatus, false);
        editor.commit();
        Intent i = new Intent(getApplicationContext(), SignIn.class);
        startActivity(i);
        // finish keeps sideMenu from sitting under SignIn on the back stack.
        finish();
    }

}
