/*
 * A dialog where the user picks custom contacts, listing contacts with images before those
 * without. It shows at once with an empty list and runs a background query for the ids already
 * chosen. When the query finishes, chosen contacts move to the top, and the adapter receives the
 * map and the list. When the dialog closes, by any route, the callback receives the count now
 * stored in CustomContactManager.
 */
package com.xy.douqu.face.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.XyCallBack;
import com.xy.douqu.face.db.customcontact.CustomContactManager;
import com.xy.douqu.face.model.contacts.Contact;
import com.xy.douqu.face.server.ContactServer;
import com.xy.douqu.face.skin.SkinResourceManager;
import com.xy.douqu.face.ui.handler.MyHandler;
import com.xy.douqu.face.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseContactDialog extends Dialog {

    Context context;
    XyCallBack callBack;
    
    TextView info_contact;
    ListView contact_list;
    ChooseContactAdapter chooseContactAdapter;
    /**
     * Starts as contacts with images, then contacts without, and is reordered once the chosen ids
     * have loaded.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Scratch copy used only during the reorder, and emptied afterwards.
     */
    List<Contact> contactList2 = new ArrayList<>();
    /**
     * Filled on the background thread from CustomContactManager; read only after onPostExecute
     * starts.
     */
    HashMap<String, Contact> contactsMap = new HashMap<>();
    /**
     * Built per dialog with its own context, so no earlier, closed screen is held on to.
     */
    MyHandler myHandler;
    Button operations_back;
    
    /**
     * initUI must run first, because initListener and initData use the views it finds. The dialog
     * shows itself, so callers need not call show.
     */
    public ChooseContactDialog(Context context, XyCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mm_trans));
        initUI();
        initListener();
        initData();
        if (myHandler == null) {
            myHandler = new MyHandler(context);
        }
        ChooseContactDialog.this.show();
    }
    
    public void initUI() {
        setContentView(SkinResourceManager.createViewFromResource(context,"edit_custom_contact", null, false));
        contact_list = (ListView) findViewById(SkinResourceManager.getIdentifier(context, "contact_list", "id"));
        info_contact = (TextView) findViewById(SkinResourceManager.getIdentifier(context, "info_contact", "id"));
        
        operations_back = (Button) findViewById(SkinResourceManager.getIdentifier(context, "operations_back", "id"));
    }

    /**
     * The adapter is attached while still empty, so the list appears blank until the background
     * query finishes.
     */
    public void initData() {
        ContactServer contactServer = ContactServer.getInstance();
        contactList.addAll(contactServer.getHasImgContact());
        contactList.addAll(contactServer.getHasNotImgContact());
        chooseContactAdapter = new ChooseContactAdapter(context);
        contact_list.setAdapter(chooseContactAdapter);
        // 读取已选的联系人，并把它们排到列表最前面
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                contactsMap.putAll(CustomContactManager.queryCustomContact());
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Chosen contacts are inserted at index n and the rest appended, which keeps the
                // original order in each group. For example, [A, B, C, D] with C and A chosen
                // becomes [A, C, B, D].
                int n = 0;
                contactList2.addAll(contactList);
                contactList.clear();
                for (int i = 0; i < contactList2.size(); i++) {
                    Contact contact = contactList2.get(i);
                    String contact_id = contact.getId();
                    // Contacts with a null or empty id always go into the unchosen group.
                    if (!StringUtils.isNull(contact_id) && contactsMap.containsKey(contact_id)) {
                        contactList.add(n, contact);
                        n++;
                    } else {
                        contactList.add(contact);
                    }
                }
                contactList2.clear();
                // The map goes in before the rows so that the first redraw already shows the right
                // check icons.
                chooseContactAdapter.putcustomContactData(contactsMap);
                chooseContactAdapter.putContactData(contactList);
                chooseContactAdapter.notifyDataSetChanged();
            }
        };
        asyncTask.execute();
    }

    
    public void initListener() {
     // The back button sends message 1 to myHandler before closing.
     operations_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                myHandler.sendEmptyMessage(1);
                ChooseContactDialog.this.dismiss();
            }
        });
     // Runs on every dismiss, not only the back button, and reads the count from storage, so picks
     // made by tapping rows are counted.
     this.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            callBack.execute(CustomContactManager.getCustomContactCount());
        }
    });
        
    }
}
