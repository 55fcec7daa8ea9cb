/*
 * Shows a chat message list in a RecyclerView. Each InstantMessage is bound into one row that
 * shows either text or an image, plus either a self label or a teller icon. getItemCount and
 * onBindViewHolder both read mMessages, which setMessages replaces by reference, so a caller must
 * notify the adapter after swapping it. Taps on images, on type 2 and 3 text, and on http or https
 * text go to the single OnItemClickListener. That listener is looked up at click time, so one set
 * after binding still receives taps.
 */
package com.valtetix.remotebank.sdk.ui.video.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.mobile.quinox.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.ui.video.repository.InstantMessage;

import java.util.ArrayList;
import java.util.List;

public final class MessagesAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 before setMessages is called; after that it is the
     * caller's own list object, so the caller's later edits show up on the next bind.
     */
    public List<InstantMessage> mMessages;

    public OnItemClickListener mOnItemClickListener;

    public MessagesAdapter() {
        this.mMessages = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder.
        final ViewHolder viewHolder = ((ViewHolder) holder);

        final InstantMessage message = mMessages.get(position);

        // Type 1 is shown as an image and every other type as text. Both views are set on each
        // bind because a recycled row keeps the visibility of its previous message.
        if (message.getType() == 1) {
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
        }

        if (message.getType() == 1) {
            RequestOptions options = new RequestOptions();
            // The white border drawable shows while Glide loads the message data as the image
            // source.
            options.placeholder(R.drawable.ad_border_white);
            Glide.with(viewHolder.itemView)
                    .load(message.getData())
                    .apply(options)
                    .into(viewHolder.imageView);
        } else {
            viewHolder.textView.setText(message.getData());
        }

        // Own messages show the text label, and everyone else's show the teller icon.
        if (message.isFromSelf()) {
            viewHolder.userTextView.setVisibility(View.VISIBLE);
            viewHolder.userIconView.setVisibility(View.GONE);
        } else {
            viewHolder.userTextView.setVisibility(View.GONE);
            viewHolder.userIconView.setVisibility(View.VISIBLE);


            // The teller icon comes from the client video UI config; if Glide fails to load it,
            // the bundled teller icon is shown instead.
            Object msgTellerIcon = ClientConfigManager.getInstance().getClientVideoUIConfig().getMsgTellerIcon();
            if (msgTellerIcon != null) {
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.icon_teller);
                Glide.with(viewHolder.userIconView.getContext())
                        .load(msgTellerIcon)
                        .apply(options)
                        .into(viewHolder.userIconView);
            }

        }

        // Set on every bind, this replaces the listener left by the row's previous message, and
        // captures the current message for the callback.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickListener onItemClickListener = getOnItemClickListener();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(message);
                }
            }
        });

        // Every bind starts from plain text styling with no text listener.
        viewHolder.textView.setTextColor(Color.WHITE);
        viewHolder.textView.getPaint().setUnderlineText(false);
        viewHolder.textView.setOnClickListener(null);

        // Types 2 and 3 make the text clickable whatever its content, with no link styling.
        if (message.getType() == 3 || message.getType() == 2) {
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClickListener onItemClickListener = getOnItemClickListener();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(message);
                    }
                }
            });
        } else if (message.getType() == 0) {
            String data = message.getData();

            // With empty data the method returns here, leaving the white, non-underlined,
            // listener-free state from the reset above.
            if (StringUtil.isEmpty(data)) {
                return;
            }

            boolean isLink = (data.startsWith("http://") || data.startsWith("https://"));

            if (isLink) {
                viewHolder.textView.setTextColor(Color.BLUE);
                // setFlags replaces every paint flag with just the underline flag, which is why
                // anti-aliasing is switched back on in the next line.
                viewHolder.textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.textView.getPaint().setAntiAlias(true);

                viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClickListener onItemClickListener = getOnItemClickListener();
                        if (onItemClickListener != null) {
                            // The link URL is copied onto the message only when tapped and only if
                            // a listener exists, so the listener receives the message with its
                            // link URL equal to its text.
                            message.setLinkUrl(message.getData());
                            onItemClickListener.onItemClick(message);
                        }
                    }
                });
            } else {
                viewHolder.textView.setTextColor(Color.WHITE);
                viewHolder.textView.setOnClickListener(null);
            }
        } else {
            viewHolder.textView.setOnClickListener(null);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself. The four views are looked up once here and cached on the holder for every
        // later bind.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.textView = itemView.findViewById(R.id.textView);
        viewHolder.imageView = itemView.findViewById(R.id.imageView);
        viewHolder.userTextView = itemView.findViewById(R.id.userTextView);
        viewHolder.userIconView = itemView.findViewById(R.id.userIconView);

        return viewHolder;
    }


    public void setMessages(List<InstantMessage> messages) {
        this.mMessages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        public void onItemClick(InstantMessage message);
    }

    /**
     * Caches the row's views; its constructor is private, so only this adapter creates holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public TextView userTextView;
        public ImageView userIconView;

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
