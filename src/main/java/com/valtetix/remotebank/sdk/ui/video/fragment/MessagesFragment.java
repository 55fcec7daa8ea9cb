/*
 * Shows the chat messages of a video session in a RecyclerView backed by a MessagesViewModel taken
 * from MessagesRepository's shared instance. onCreate takes the view model and registers an update
 * callback. onCreateView builds the adapter, loads the messages and adds a teller greeting when
 * the list is empty. onDestroy drops the callback again. Each update replaces the adapter's data
 * and scrolls to the last item; tapping a message with a link opens it through a browser chooser,
 * and raw touches on the list can be handed to an outside listener.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.session.listener.OnMessageRecyclerViewEventListener;
import com.valtetix.remotebank.sdk.ui.video.adapter.MessagesAdapter;
import com.valtetix.remotebank.sdk.ui.video.model.BaseViewModel;
import com.valtetix.remotebank.sdk.ui.video.model.MessagesViewModel;
import com.valtetix.remotebank.sdk.ui.video.repository.InstantMessage;
import com.valtetix.remotebank.sdk.ui.video.repository.MessagesRepository;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class MessagesFragment extends Fragment {

    public interface OnDataSizeListener {
        void onSize(int size);
    }

    public MessagesViewModel mViewModel;

    public MessagesAdapter mAdapter;
    public OnDataSizeListener mOnDataSizeListener;
    public OnMessageRecyclerViewEventListener mOnMessageRecyclerViewEventListener;

    public RecyclerView mRecyclerView;

    // Adds a greeting only when the view model holds no messages. A configured hello text is used
    // as is. Otherwise the text is the teller name followed directly by the service label with no
    // separator, so account 'teller7' and label 'S' give 'teller7S'.
    private void buildHelloTxt() {
        if (mViewModel.mMessages.size() == 0) {
            GlobalizationDetailBean currentGlobalization = ClientFrontManager.getInstance().getCurrentGlobalization();
            String helloTxt = ClientConfigManager.getInstance().getClientUIConfig().getMessageHelloTxt();
            if (TextUtils.isEmpty(helloTxt)) {
                String isService = "";
                if (currentGlobalization != null && !TextUtils.isEmpty(currentGlobalization.getIsService())) {
                    isService = currentGlobalization.getIsService();
                } else {
                    final Context application = ApplicationMonitor.get().getApplication();
                    isService = application.getString(R.string.label_is_service);
                }

                // The teller name prefers the account, then the id, and stays empty when both are
                // empty, leaving only the service label.
                String tellerAccount = SessionController.getSharedInstance().getTellerAccount();
                String tellerName = "";
                if (!TextUtils.isEmpty(tellerAccount)) {
                    tellerName = tellerAccount;
                } else {
                    String tellerId = SessionController.getSharedInstance().getTellerId();
                    if (!TextUtils.isEmpty(tellerId))
                        tellerName = tellerId;
                }
                helloTxt = tellerName + isService;
            }

            // The greeting is sent under the teller id even when the shown name came from the
            // account.
            mViewModel.addTxtMessage(SessionController.getSharedInstance().getTellerId(), helloTxt);
        }
    }

    private void configureRecyclerView(RecyclerView recyclerView) {

        mAdapter = new MessagesAdapter();
        mAdapter.setOnItemClickListener(new MessagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(InstantMessage instantMessage) {
                // Messages without a link do nothing on tap.
                if (TextUtils.isEmpty(instantMessage.getLinkUrl()))
                    return;
                Uri uri = Uri.parse(instantMessage.getLinkUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                final GlobalizationDetailBean globalization = ClientFrontManager.getInstance().getCurrentGlobalization();
                // The chooser title comes from the current globalization when it has a non-empty
                // hint, else from the bundled string resource.
                if (globalization != null && !TextUtils.isEmpty(globalization.getHintChooseBrowser())) {
                    startActivity(Intent.createChooser(intent, globalization.getHintChooseBrowser()));
                } else {
                    startActivity(Intent.createChooser(intent, getString(R.string.label_select_the_browser_hint)));
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the listener's result lets it consume the event, and then the
                // RecyclerView's own touch handling does not see it; with no listener nothing is
                // consumed.
                if (mOnMessageRecyclerViewEventListener != null) {
                    return mOnMessageRecyclerViewEventListener.onEvent(event);
                }
                return false;
            }
        });
    }

    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    public void clear() {
        mViewModel._clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from MessagesRepository's shared instance rather than built through a
        // ViewModelProvider.
        mViewModel = MessagesRepository.getSharedInstance().getViewModel();
        mViewModel.setUpdateCallback(new BaseViewModel.OnUpdateCallback() {
            @Override
            public void onUpdate() {
                // The callback can fire before onCreateView has built the adapter, and the null
                // check skips such updates. Scrolling to getItemCount() - 1 keeps the newest
                // message in view.
                if (mAdapter != null) {
                    mAdapter.setMessages(mViewModel.getMessages());
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The adapter must exist before load() so that updates fired while loading reach the list.
        // buildHelloTxt runs after load() so that its emptiness check comes after loading has been
        // started.
        configureRecyclerView(mRecyclerView);

        mViewModel.load();
        buildHelloTxt();

        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing the callback stops the shared view model from calling into this destroyed
        // fragment and its views.
        mViewModel.setUpdateCallback(null);
        super.onDestroy();
    }

    public void setOnDataSizeListener(OnDataSizeListener onDataSizeListener) {
        mOnDataSizeListener = onDataSizeListener;
    }

    public void setOnMessageFragmentShowListener(OnMessageRecyclerViewEventListener onMessageRecyclerViewEventListener) {
        mOnMessageRecyclerViewEventListener = onMessageRecyclerViewEventListener;
    }
}
