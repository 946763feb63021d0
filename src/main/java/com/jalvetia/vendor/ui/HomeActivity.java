/*
 * Runs the vendor's main screen: a ViewPager of eight fragments switched by four bottom tabs, plus
 * an XMPP chat connection that stores incoming messages and keeps an unread-count badge current.
 * onCreate binds the in-app billing service, posts the push token, starts push registration, and
 * starts or stops the truck location service based on outlet type and open status. onStart opens
 * the chat connection on a worker thread and onStop drops it. Fragments call back through the
 * implemented listener interfaces to send messages, open a conversation and refresh the badge.
 * Navigation goes through moveToPage, which leaves arguments in a shared static Bundle that the
 * page-selected listener hands to the target fragment.
 */
package com.jalvetia.vendor.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.jalvetia.vendor.R;
import com.jalvetia.vendor.app.JalveTiaVendorApplication;
import com.jalvetia.vendor.constants.Constant;
import com.jalvetia.vendor.data.ChatMessage;
import com.jalvetia.vendor.data.ChatParticipant;
import com.jalvetia.vendor.db.access.ChatAccess;
import com.jalvetia.vendor.fragments.AddMenuFragment;
import com.jalvetia.vendor.fragments.BaseFragment;
import com.jalvetia.vendor.fragments.ChatFragment;
import com.jalvetia.vendor.fragments.ChatListFragment;
import com.jalvetia.vendor.fragments.EditMenuFragment;
import com.jalvetia.vendor.fragments.MenuDetailsFragment;
import com.jalvetia.vendor.fragments.MenuListFragment;
import com.jalvetia.vendor.fragments.NotifyViewFragment;
import com.jalvetia.vendor.fragments.ProfileViewFragment;
import com.jalvetia.vendor.preferencemanager.AppPreference;
import com.jalvetia.vendor.service.GCMRegisterService;
import com.jalvetia.vendor.service.TruckLocationUpdateService;
import com.jalvetia.vendor.util.ChatUtils;
import com.jalvetia.vendor.util.Utility;
import com.jalvetia.vendor.webservices.SendToken;
import com.jalvetia.vendor.webservicetask.WebServiceMethod;
import com.jalvetia.vendor.webservicetask.WebserviceClientImplementation;
import com.jalvetia.vendor.webservicetask.WebserviceTask;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.DelayInformationManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;

/**
 * Implements the callback interfaces of the chat fragments and the web service task, so those
 * components reach the XMPP connection, the badge and page navigation only through this activity.
 */
public class HomeActivity extends FragmentActivity implements ChatFragment.OnChatMessageSendListener,
        ChatListFragment.OnChatItemListListener, ChatFragment.OnMessageReadListner,
        ChatListFragment.OnMessageDeleteListner, WebserviceTask.WebServiceTaskListener {
    /**
     * Badge container and its count text on the chat tab; updateBadge shows or hides them from the
     * unread-message count.
     */
    View mLayoutBadge;
    TextView mTextViewBadge;
    /**
     * Static so the static moveToPage can switch pages when called from fragments. bindControls
     * reassigns it on every onCreate, so it always points at the most recently created activity's
     * pager.
     */
    public static ViewPager mViewPager;
    /**
     * The fragment fields are created in allocateFragments and returned by position from
     * ScreenSlidePagerAdapter.getItem; the static ones are also called directly from page and back
     * handlers.
     */
    public static MenuListFragment mMenuListFragment;
    private static MenuDetailsFragment sMenuDetailsFragment;
    private static EditMenuFragment sEditMenuFragment;
    private static AddMenuFragment sAddMenuFragment;
    private static ChatListFragment sChatListFragment;
    private static ChatFragment mChatFragment;
    private ProfileViewFragment mProfileViewFragment;
    private NotifyViewFragment mNotifyViewFragment;
    private View mMenuTab, mChatTab, mProfileTab, mNotifyTab;
    /**
     * mChatUserName serves as both XMPP user name and password in doChat; outletName goes out as
     * the subject of every sent message.
     */
    private String mChatUserName = "",outletName;
    /**
     * Participant whose conversation is open on page 6, set in onChatItemClicked; the receive
     * listener compares incoming senders against its Jabber ID.
     */
    private ChatParticipant customer;
    /**
     * Arguments left by moveToPage and read by onPageSelected for pages 1 and 4; it keeps its last
     * value until the next moveToPage call.
     */
    private static Bundle sFragmentBundle;
    /**
     * Created on the worker thread in doChat and set to null in disconnectChat, so it is null
     * between onStop and the next successful doChat.
     */
    private XMPPTCPConnection mXmppConnection;
    /**
     * Reset to false on every onCreate.
     */
    public static boolean sIsSubscriptionChecked;
    /**
     * Task id given to the WebserviceTask in sendToken and passed back to onDisplayMessage and
     * onTaskCompleted.
     */
    private final int TOKEN = 150;
//inapp billing
    private IInAppBillingService mService;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy so billing calls can go through mService.
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Posts a Class.forName call for AsyncTask to the main looper; Class.forName loads and
     * initializes the class, so its static initializers run on the main thread rather than on
     * whichever thread would first use it.
     */
    public HomeActivity() {
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class.forName("android.os.AsyncTask");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public IInAppBillingService getmService() {
        return mService;
    }
    public static JalveTiaVendorApplication jalveTiaVendorApplication;

    /**
     * The bundle is stored before the page changes because the page-selected listener reads
     * sFragmentBundle. Passing false jumps to the page without scroll animation.
     */
    public static void moveToPage(int postion, Bundle bundle) {
        sFragmentBundle = bundle;
        mViewPager.setCurrentItem(postion, false);
    }

    /**
     * Guards attachKeyboardListeners against adding the layout listener twice, and tells onDestroy
     * whether there is a listener to remove.
     */
    private boolean mIsKeyboardListenersAttached = false;
    private ViewGroup mRootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        //inapp billing
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        sendToken();
        // Must follow setContentView, because it looks up the root container by id.
        attachKeyboardListeners();
        sIsSubscriptionChecked = false;
        outletName = AppPreference.getOutlet_Name(this);
        // bindControls assigns jalveTiaVendorApplication and the tab views, so the
        // isFromProfileEdit check and performClick below must stay after it.
        bindControls();
        if(jalveTiaVendorApplication.isFromProfileEdit){
            // performClick runs the profile tab listener from setTabListener, which moves to page
            // 5 and marks the profile button selected. Clearing the flag afterwards makes later
            // launches open on the menu tab.
            mProfileTab.performClick();
            jalveTiaVendorApplication.isFromProfileEdit=false;
        }
        Utility.setUpUIForHideKeyboard(findViewById(R.id.layout_home_container), HomeActivity.this);
        startGCMRegister();
        // The location service runs only when the outlet type is the truck constant and the open
        // status is "1"; any other combination stops it. The empty branch avoids issuing
        // startService again when the service is already running.
        if (AppPreference.getType(this).equalsIgnoreCase(Constant.TRUCK) && AppPreference.getOutletOpenStatus(this).equalsIgnoreCase("1")) {
            if (jalveTiaVendorApplication.isMyServiceRunning(TruckLocationUpdateService.class)) {

            }else{
                Intent locUpdateService = new Intent(this, TruckLocationUpdateService.class);
                startService(locUpdateService);
            }
        } else {
            Intent locUpdateService = new Intent(this, TruckLocationUpdateService.class);
            stopService(locUpdateService);
        }
        AppPreference.getOutlet_ID(this);
        // Read here so it is set before onStart launches doChat, which logs in with this name.
        mChatUserName = ChatUtils.getOutletChatName(this);
    }
    /**
     * The static appContext is set before startService so the service can read it as soon as it
     * starts.
     */
    private void startGCMRegister(){
        Intent intentPush = new Intent(this, GCMRegisterService.class);
        GCMRegisterService.appContext = getApplicationContext();
        startService(intentPush);
    }
    /**
     * Posts the outlet token and outlet id as a "sendtoken" request under task id TOKEN;
     * onTaskCompleted ignores the result. Without a network it shows an error message and sends
     * nothing, and it is not retried later.
     */
    private void sendToken() {
        if (Utility.isNetworkAvailbale(this)) {
            SendToken objSendToken = new SendToken("sendtoken",AppPreference.getOutletToken(this),AppPreference.getOutlet_ID(this));
            WebserviceClientImplementation client = new WebserviceClientImplementation();
            WebserviceTask task = new WebserviceTask(this, client, TOKEN, this);
            task.execute(objSendToken);
        } else {
            Utility.notifyMsg(this, getResources().getString(R.string.network_error),
                    null, null);
        }
    }

    /**
     * Fragments are allocated before the adapter is set, because getItem returns those fields and
     * would return null if the order were reversed.
     */
    private void bindControls() {
        jalveTiaVendorApplication = (JalveTiaVendorApplication) getApplication();
        allocateFragments();
        mLayoutBadge = findViewById(R.id.layout_chat_badge);
        mTextViewBadge = (TextView) findViewById(R.id.textview_chat_badge);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(screenSlidePagerAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any page change clears the chat list's pending delete selection, so a selection
                // never outlives leaving the chat list.
                sChatListFragment.clearDeleteList();
                switch (position) {
                    // Page 1 (menu details) and page 4 (edit menu) load from the bundle given to
                    // moveToPage; page 3 (add menu) is reset each time it is shown.
                    case 1:
                        sMenuDetailsFragment.loadPage(sFragmentBundle);
                        break;
                    case 4:
                        sEditMenuFragment.loadPage(sFragmentBundle);
                        break;
                    case 3:
                        sAddMenuFragment.initialize();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mMenuTab = findViewById(R.id.layout_menu_tab);
        mChatTab = findViewById(R.id.layout_chat_tab);
        mProfileTab = findViewById(R.id.layout_profile_tab);
        mNotifyTab= findViewById(R.id.layout_notification_tab);

        // Initial tab state matches page 0: only the menu button is selected.
        findViewById(R.id.menu_Button).setSelected(true);
        findViewById(R.id.chat_Button).setSelected(false);
        findViewById(R.id.profile_Button).setSelected(false);
        findViewById(R.id.profile_Button).setSelected(false);
        findViewById(R.id.notification_button).setSelected(false);
        setTabListener();
    }

    /**
     * Runs on every onCreate and replaces the static instances, so the adapter and handlers always
     * work with the fragments of the newest activity.
     */
    private void allocateFragments() {
        mMenuListFragment = new MenuListFragment();
        sMenuDetailsFragment = new MenuDetailsFragment();
        sEditMenuFragment = new EditMenuFragment();
        sAddMenuFragment = new AddMenuFragment();
        sChatListFragment = new ChatListFragment();
        mProfileViewFragment = new ProfileViewFragment();
        mNotifyViewFragment=new NotifyViewFragment();
        mChatFragment = new ChatFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        connectChat();
    }

    /**
     * The XMPP connect and login block, so doChat runs on a new thread. updateBadge runs right
     * away on the calling thread to read the stored unread count, and posts its view changes to
     * the UI thread.
     */
    private void connectChat() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
              doChat();
            }
        });
        thread .start();
        updateBadge();
    }

    @Override
    protected void onStop() {
        disconnectChat();
        super.onStop();
    }

    /**
     * The field is cleared even when the connection was never established, so the next onStart
     * always builds a fresh connection. Exceptions are only logged.
     */
    private void disconnectChat() {
        try {
            if (mXmppConnection != null && mXmppConnection.isConnected()) {
                mXmppConnection.disconnect();
            }
            mXmppConnection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Re-evaluated on every resume: when the account is expired, the chat tab is disabled and
        // shows the disabled button drawable; otherwise it is re-enabled with the normal drawable.
        super.onResume();
        jalveTiaVendorApplication = (JalveTiaVendorApplication) getApplication();
        if(jalveTiaVendorApplication.isAccountExpired){
            findViewById(R.id.layout_chat_tab).setEnabled(false);
            findViewById(R.id.chat_Button).setBackgroundResource(R.drawable.btn_chat_disabled);
        }else {
            findViewById(R.id.chat_Button).setBackgroundResource(R.drawable.tab_chat_background);
            findViewById(R.id.layout_chat_tab).setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the notification fragment only.
        mNotifyViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Pages 0, 2, 5 and 7 are tab roots; there the exit dialog appears only when the chat list
        // fragment's onBackButtonPressed returns true. Pages 1 and 3 return to the menu list, page
        // 4 lets the edit fragment decide, and page 6 (open conversation) returns to the chat
        // list.
        switch (mViewPager.getCurrentItem()) {
            case 0:
            case 2:
            case 5:
            case 7:
                if(sChatListFragment.onBackButtonPressed()){
                    ExitNotifyMsg();
                }
                break;
            case 3:
                moveToPage(0, null);
                break;
            case 4:
                sEditMenuFragment.goToPreviousScreen();
                break;
            case 6:
                moveToPage(2, null);
                break;
            case 1:
                moveToPage(0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a custom Yes/No dialog. No only dismisses it; Yes dismisses it, finishes the activity
     * and ends the process with System.exit(0). Any exception while building the dialog is logged
     * and no dialog appears.
     */
    private void ExitNotifyMsg() {
        try {
            String button1Text = "Yes";
            String button2Text = "No";
            final Dialog dialog = new Dialog(HomeActivity.this, R.style.ThemeDialogActivity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert_layout);
            TextView button1 = (TextView) dialog
                    .findViewById(R.id.custom_alert_button1);
            TextView button2 = (TextView) dialog
                    .findViewById(R.id.custom_alert_button2);

            TextView customAlertTextView = (TextView) dialog
                    .findViewById(R.id.custom_alert_textView);

            button1.setText(button1Text);
            button2.setText(button2Text);
            customAlertTextView.setText(getResources().getString(R.string.exit_alert));

            dialog.show();

            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    HomeActivity.this.finish();
                    System.exit(0);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each tab jumps to its root page (menu 0, chat 2, profile 5, notifications 7) and marks
     * exactly one tab button as selected, so the button selectors show the active tab. Only the
     * chat tab does not call performClick on its button.
     */
    public void setTabListener() {
        mMenuTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPage(0, null);
                HomeActivity.this.findViewById(R.id.menu_Button).performClick();
                HomeActivity.this.findViewById(R.id.menu_Button).setSelected(true);
                HomeActivity.this.findViewById(R.id.chat_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.profile_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.notification_button).setSelected(false);
            }
        });

        mChatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPage(2, null);
                HomeActivity.this.findViewById(R.id.menu_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.chat_Button).setSelected(true);
                HomeActivity.this.findViewById(R.id.profile_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.notification_button).setSelected(false);
            }
        });

        mProfileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPage(5, null);
                HomeActivity.this.findViewById(R.id.profile_Button).performClick();
                HomeActivity.this.findViewById(R.id.menu_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.chat_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.profile_Button).setSelected(true);
                HomeActivity.this.findViewById(R.id.notification_button).setSelected(false);
            }
        });
        mNotifyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToPage(7, null);
                HomeActivity.this.findViewById(R.id.notification_button).performClick();
                HomeActivity.this.findViewById(R.id.menu_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.chat_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.profile_Button).setSelected(false);
                HomeActivity.this.findViewById(R.id.notification_button).setSelected(true);
            }
        });
    }

    /**
     * Unregisters every SASL mechanism Smack currently has and registers only PLAIN, so the login
     * negotiates PLAIN. doChat calls it before and after connecting.
     */
    private void authentication() {
        Map<String, String> registerdSASLMechanisms = SASLAuthentication.getRegisterdSASLMechanisms();
        Set<String> codes = registerdSASLMechanisms.keySet();
        for (String code : codes) {
            SASLAuthentication.unregisterSASLMechanism(code);
            Log.e("Chat", "Unregistered:" + code);
        }
        SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
    }

    /**
     * Runs on the worker thread started by connectChat. It builds a connection with TLS disabled
     * and the chat name as both user and password, enables fixed-delay reconnection, connects,
     * installs the message listener, logs in, then sets up keep-alive pings. Any failure is logged
     * and leaves mXmppConnection in its partly set-up state.
     */
    public void doChat() {
        try {
            authentication();
            try {
                new AndroidSmackInitializer().initialize();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            XMPPTCPConnectionConfiguration connConfig = XMPPTCPConnectionConfiguration.builder().setServiceName("chat-server.example")
                    .setUsernameAndPassword(mChatUserName, mChatUserName).setDebuggerEnabled(false)
                            .setHost("chat-server.example").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build();
            mXmppConnection = new XMPPTCPConnection(connConfig);
            ReconnectionManager reconnectionManager = ReconnectionManager
                    .getInstanceFor(mXmppConnection);
            // Reconnection is retried at the fixed interval CHAT_RECONNECTION_INTERVEL;
            // setEnabledPerDefault also turns it on for connections created later.
            reconnectionManager.enableAutomaticReconnection();
            reconnectionManager.setFixedDelay(Constant.CHAT_RECONNECTION_INTERVEL);
            ReconnectionManager.setEnabledPerDefault(true);
            // The connection listener only logs state changes and does not change any fields.
            mXmppConnection.addConnectionListener(new ConnectionListener() {
                @Override
                public void reconnectionSuccessful() {
                    Log.e("Jalvetia", "reconnectionSuccessful");
                }
                @Override
                public void reconnectionFailed(Exception e) {
                    Log.e("Jalvetia", "reconnectionFailed");
                }
                @Override
                public void reconnectingIn(int seconds) {
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    Log.e("Jalvetia", "connectionClosedOnError");
                }

                @Override
                public void connectionClosed() {
                    Log.e("Jalvetia", "connectionClosed");
                }

                @Override
                public void authenticated(XMPPConnection arg0, boolean arg1) {
                    Log.e("Jalvetia", "authenticated");
                }

                @Override
                public void connected(XMPPConnection arg0) {
                    Log.e("Jalvetia", "connected");
                }
            });
            authentication();
            mXmppConnection.connect();
            authentication();
            // Only Message stanzas pass the filter, so the cast in processPacket always holds.
            StanzaTypeFilter message_filter = new StanzaTypeFilter(Message.class);
            // Registered before login so messages the server delivers while logging in, such as
            // offline messages, are caught. A sync listener runs on a connection thread, which is
            // why UI work below is posted with runOnUiThread.
            mXmppConnection.addSyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet)
                        throws SmackException.NotConnectedException {
                    Message message = (Message) packet;
                    if (message.getType() == Message.Type.chat) {
                        Log.d("Chat",
                                "Received message: "
                                        + Utility.decodeBase64(message.getBody())
                                        + " : From:" + message.getFrom());
                        // The body is stored still Base64-encoded; it is decoded only for the log
                        // line and just before display.
                        final ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setChatFrom("user");
                        chatMessage.setMessage(message.getBody());
                        chatMessage.setTime(ChatUtils.getCurrentTime());
                        chatMessage.setDate(ChatUtils.getCurrentDate());
                        String fromAddress=ChatUtils.getChatAddressFromMessage(message.getFrom());
                        Log.d("Chat",
                                "Received message:  : From:Address " + fromAddress);
                        chatMessage
                                .setParticipantAddress(fromAddress);
                        // Messages held for the recipient while offline carry a delay timestamp;
                        // when one is present it replaces the receive-time date and time. If
                        // reading it fails, the receive time stays.
                        try {
                        	Date delay = null;
                        	try{ 
                        		delay = DelayInformationManager.getDelayTimestamp(packet);//org.jivesoftware.smackx.delay
                        	}catch(Exception ex){
                        		ex.printStackTrace();
                        	}
                            if(delay != null){
                            chatMessage.setDate(ChatUtils.getOfflineChatDate(delay));
                            chatMessage.setTime(ChatUtils.getOfflineChatTime(delay));
                            Log.d("Jalvetia", "Offline msg time set:" + chatMessage.getDate() + " " + chatMessage.getTime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The sender's display name comes from the message subject, the same field
                        // sendMessageToServer fills with outletName. An unknown address is saved
                        // as a new participant; a known one is renamed only when the subject
                        // differs.
                        String paticipantName = ChatAccess.isParticipantExist(fromAddress, getApplicationContext());
                        if (paticipantName == null) {
                            ChatParticipant chatParticipant = new ChatParticipant();
                            chatParticipant.setJabberID(fromAddress);
                            chatParticipant.setName(message.getSubject());
                            ChatAccess.saveChatParticipant(chatParticipant, getApplicationContext());
                        } else if (!paticipantName.equals(message.getSubject())) {
                            ChatAccess.updateParticipantName(fromAddress, message.getSubject(),
                                    getApplicationContext());
                        }
                        // When page 6 is showing and the sender is the open customer, the message
                        // is saved as read and pushed to the conversation; otherwise it is saved
                        // as unread and the badge is refreshed. A -1 result from saveChatMessage
                        // skips both.
                        if (mViewPager.getCurrentItem() == 6
                                && customer.getJabberID().equalsIgnoreCase(fromAddress)) {
                            chatMessage.setReadStatus(1);
                            long status = ChatAccess.saveChatMessage(chatMessage, getApplicationContext());
                            if (status != -1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String msg = chatMessage.getMessage();
                                            String msgDecode = Utility.decodeBase64(msg);
                                            // The message is decoded in place only after the
                                            // encoded copy was saved, so the database keeps the
                                            // Base64 text and the fragment gets plain text.
                                            chatMessage.setMessage(msgDecode);
                                            mChatFragment.onChatReceive(chatMessage);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            chatMessage.setReadStatus(0);
                            long status = ChatAccess.saveChatMessage(chatMessage, getApplicationContext());
                            if (status != -1) {
                                updateBadge();
                            }
                        }
                    } else if (message.getType() == Message.Type.groupchat) {
                    } else if (message.getType() == Message.Type.error) {
                    }
                }
            }, message_filter);
            // Login comes after the listener is registered, for the reason given at the listener.
            mXmppConnection.login();
            // Sets the ping interval, pings once at once, logs ping failures, sets the default
            // interval for future connections and turns on alarm-driven server pings. A failure
            // here is logged without dropping the connection, which is already logged in.
            try{
            PingManager pingManager = PingManager.getInstanceFor(mXmppConnection);
                pingManager.setPingInterval(Constant.CHAT_PING_INTERVEL);
                pingManager.pingMyServer();
            pingManager.registerPingFailedListener(new PingFailedListener() {
                @Override
                public void pingFailed() {
                    Log.e("Jalvetia", "xmpp server ping Failed");
                }
            });
            PingManager.setDefaultPingInterval(Constant.CHAT_PING_INTERVEL);
            ServerPingWithAlarmManager
                    .getInstanceFor(mXmppConnection).setEnabled(true);
            Log.d("Jalvetia","Ping enabled");
            }catch(Exception ex){
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Can be called from any thread: the count is read on the calling thread and only view changes
     * are posted. For example, 3 unread shows the badge with "3" and refreshes the chat list if
     * page 2 is showing; 0 hides the badge and resets the text to "0".
     */
    public void updateBadge() {
        jalveTiaVendorApplication.getChatAccess();
        final long count = ChatAccess.getUnReadMessageCount(getApplicationContext());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    mLayoutBadge.setVisibility(View.VISIBLE);
                    mTextViewBadge.setText(count+"");
                    if(mViewPager.getCurrentItem() == 2){
                        sChatListFragment.updateList();
                    }
                } else {
                    mLayoutBadge.setVisibility(View.GONE);
                    mTextViewBadge.setText("0");
                }
            }
        });
    }

    /**
     * Sends the Base64-encoded text with the outlet name as the subject, then stores the same
     * encoded text as an already read message. If sending throws, for example while
     * mXmppConnection is null, nothing is stored and the error is only logged.
     */
    private void sendMessageToServer(String toAddress, String message) {
        try {
            String s=Utility.encodeBase64(message);
            Message msg = new Message(toAddress,
                    Message.Type.chat);
            msg.setBody(s);
            msg.setSubject(outletName);
            mXmppConnection.sendPacket(msg);
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setParticipantAddress(toAddress);
            chatMessage.setChatFrom("oulet");
            chatMessage.setMessage(s);
            chatMessage.setTime(ChatUtils.getCurrentTime());
            chatMessage.setDate(ChatUtils.getCurrentDate());
            chatMessage.setReadStatus(1);
            ChatAccess.saveChatMessage(chatMessage, getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by ChatFragment when the user sends; delivery and storage both happen in
     * sendMessageToServer.
     */
    @Override
    public void onChatMessageSend(String toAddress, String message) {
        sendMessageToServer(toAddress, message);
    }

    /**
     * Returns true only when a connection exists and is connected; a null connection throws inside
     * the try and yields false.
     */
    @Override
    public boolean onChatConnectionStatusRead() {
        boolean connectionStatus = false;
        try{
            if(mXmppConnection.isConnected()){
                connectionStatus = true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return connectionStatus;
    }
    @Override
    public void onChatItemClicked(ChatParticipant customer) {
        this.customer = customer;
        mChatFragment.initialize(customer);
        moveToPage(6, null);
    }

    /**
     * Called after messages are marked read, so the badge count drops.
     */
    @Override
    public void updateChatBadgeOnRead() {
        updateBadge();
    }

    /**
     * Maps the eight fixed positions to the fragment fields. These positions are the numbers used
     * by moveToPage, onBackPressed and onPageSelected, so renumbering one means updating them all.
     * Any position outside 0–7 falls back to the menu list.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = mMenuListFragment;
                    break;
                case 1:
                    fragment = sMenuDetailsFragment;
                    break;
                case 2:
                    fragment = sChatListFragment;
                    break;
                case 3:
                    fragment = sAddMenuFragment;
                    break;
                case 4:
                    fragment = sEditMenuFragment;
                    break;
                case 5:
                    fragment = mProfileViewFragment;
                    break;
                case 6:
                    fragment = mChatFragment;
                    break;
                case 7:
                    fragment = mNotifyViewFragment;
                    break;
                default:
                    fragment = mMenuListFragment;
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return 8;
        }
    }
    @Override
    public String onDisplayMessage(int taskid) {
        return "Loading......";
    }
    @Override
    public void onTaskCompleted(int taskid, WebServiceMethod methodParam) {
    }

    /**
     * The bottom tab bar is hidden while the soft keyboard is shown and restored by
     * onHideKeyboard.
     */
    protected void onShowKeyboard(int keyboardHeight) {
        findViewById(R.id.layout_tab_buttons).setVisibility(View.GONE);
    }

    protected void onHideKeyboard() {
        findViewById(R.id.layout_tab_buttons).setVisibility(View.VISIBLE);
    }

    /**
     * Idempotent: a second call returns early, so the layout listener is registered at most once
     * per activity.
     */
    protected void attachKeyboardListeners() {
        if (mIsKeyboardListenersAttached) {
            return;
        }

        mRootLayout = (ViewGroup) findViewById(R.id.layout_home_container);
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        mIsKeyboardListenersAttached = true;
    }

    /**
     * Detects the soft keyboard from layout size. heightDiff is the root view height minus the
     * container height; up to the content top (status bar area) counts as no keyboard. Example:
     * root 1920, content top 70, container 1850 gives a diff of 70, so the keyboard is hidden;
     * container 1050 gives a diff of 870, so the keyboard is shown with height 800.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout()
        {
            int heightDiff = mRootLayout.getRootView().getHeight() - mRootLayout.getHeight();
            int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            if(heightDiff <= contentViewTop){
                onHideKeyboard();
            }
            else {
                int keyboardHeight = heightDiff - contentViewTop;
                onShowKeyboard(keyboardHeight);
            }
        }
    };

    /**
     * Unbinds billing only when mService was set, and removes the keyboard listener only if it was
     * attached, mirroring the flags set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(mServiceConn);
        }

        if (mIsKeyboardListenersAttached) {
            mRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
    }

    /**
     * Called after chat messages are deleted, so the unread count is recalculated from the
     * database.
     */
    @Override
    public void updateChatBadgeOnDelete() {
        updateBadge();
    }
}
