/*
 * Holds one shared Smack XMPP TCP connection in a static field and wraps connecting and logging in
 * to it. getInstance builds the configuration once, creates the connection and its ChatManager,
 * and attaches a connection listener. connectOpenfire creates the instance if needed and connects
 * unless already connected; loginOpenfire connects first when needed and then logs in. Instance
 * methods act on the static connection rather than on the object they are called on.
 */
package com.valtetix.remotebank.sdk.xmpp;

import com.valtetix.remotebank.sdk.UrlEnvironment;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.stringprep.XmppStringprepException;

public class MyXmppConfig extends XMPPTCPConnection implements ChatMessageListener , ChatManagerListener {

    /**
     * Set only by getInstance; null until the first call, after which every caller shares this one
     * connection.
     */
    public static MyXmppConfig connect;
    public static ChatManager mChatManager;
    private Chat createChat(String uuid){
        return null ;
    }

    public MyXmppConfig(XMPPTCPConnectionConfiguration configuration) {
        super(configuration);
    }

    /**
     * Adds a new listener on every call; getInstance calls this only when the connection is first
     * created.
     */
    public static void connectionListener() {
        if (connect != null) {
            // 添加连接监听
            connect.addConnectionListener(new ConnectionListener() {
                @Override
                public void connected(XMPPConnection xmppConnection) {
                }
                @Override
                public void authenticated(XMPPConnection xmppConnection, boolean b) {
                }
                @Override
                public void connectionClosed() {
                }
                @Override
                public void connectionClosedOnError(Exception e) {
                }
            });
        }
    }

    /**
     * 配置Openfire
     */
    public synchronized static MyXmppConfig getInstance() {
        if (connect == null) {
            // 配置链接信息
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
            // Connect timeout in milliseconds: 10 * 1000 = 10000, so a connect attempt gives up
            // after ten seconds.
            builder.setConnectTimeout(10 * 1000);
            builder.setUsernameAndPassword("admin", "YOUR_OPENFIRE_PASSWORD");
            // With SecurityMode.required, Smack will not continue unless TLS can be negotiated
            // with the server.
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

            try {
                builder.setResource("Android");
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }
            builder.setHost(UrlEnvironment.OPEN_FIRE);
            builder.setPort(UrlEnvironment.OPEN_FIRE_PORT);
            connect = new MyXmppConfig(builder.build());
            mChatManager = ChatManager.getInstanceFor(connect);
            // Runs inside the null check, so the listener is attached once per created connection.
            connectionListener();
        }
        new StringBuilder().append("connect: ").append(connect);

        return connect;
    }

    /**
     * 功能：连接Openfire服务器
     */
    public void connectOpenfire() {
        try {
            if (connect != null) {
                // A link that is already connected is left as is; only an unconnected or newly
                // created one reaches connect().
                if(connect.isConnected()){
                    return ;
                }
            }else{
                getInstance();
            }
            // Any failure, including a timeout, is caught below and swallowed, so callers can only
            // learn the state through isConnected().
            connect.connect();
        } catch (Exception e) {
            new StringBuilder().append("Exception: ").append(e.toString());
        }
    }

    /**
     * 功能：登录（已有账号)
     *
     * @return true once logged in; false when the connection is null, the connect failed or the
     * credentials were refused
     */
    public boolean loginOpenfire(String username, String password) {
        try {
            if(!connect.isConnected()){
                connectOpenfire();
            }
            // Reached even if connectOpenfire failed silently; login then throws and the method
            // returns false.
            connect.login(username, password);
            return true;
        } catch (Exception e) {
            new StringBuilder().append("Exception: ").append(e.toString());
            return false;
        }
    }

    /**
     * 注册
     *
     * @param account
     * @param password
     */
    public void createAccount(final String account, final String password) {
        AccountManager.getInstance(connect);
    }


    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        // Acts on this object, not on the static connect field.
        super.disconnect();
    }

    public void sendMessage(String uuid, String body) {
    }


    @Override
    public void processMessage(Chat chat, Message message) {
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
    }
}
