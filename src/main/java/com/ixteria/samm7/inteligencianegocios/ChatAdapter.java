/*
 * Shows chat messages in a RecyclerView, inflating a user row layout for USER messages and an
 * assistant row layout for every other type. The adapter owns the message list: add, clear,
 * updateMessage and removeById change it and then send the matching fine-grained notify call, so
 * only the affected rows are rebound or animated. Row identity comes from each message's id, which
 * backs the stable ids. Copy requests from assistant rows go to the listener given at
 * construction.
 */
package com.ixteria.samm7.inteligencianegocios;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

import java.util.ArrayList;
import java.util.List;

public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_USER = 1;
    private static final int VIEW_ASSISTANT = 2;

    public interface ChatActionListener {
        void onCopy(ChatMessage message);
    }

    private final ChatActionListener listener;
    private final List<ChatMessage> messages = new ArrayList<>();

    public ChatAdapter(ChatActionListener listener) {
        this.listener = listener;
        // Stable ids rely on getItemId being unique per item, which holds because every
        // ChatMessage takes its id from one shared counter.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        // ASSISTANT and PROCESSING messages both map to VIEW_ASSISTANT and share one layout.
        // AssistantHolder tells them apart.
        return messages.get(position).type == ChatMessage.Type.USER ? VIEW_USER : VIEW_ASSISTANT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_USER) {
            return new UserHolder(inflater.inflate(R.layout.item_chat_usuario, parent, false));
        }

        return new AssistantHolder(inflater.inflate(R.layout.item_chat_asistente, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);

        // Only two holder kinds are ever created in onCreateViewHolder, so any holder that is not
        // a UserHolder can be cast to AssistantHolder.
        if (holder instanceof UserHolder) {
            ((UserHolder) holder).bind(message);
            return;
        }

        ((AssistantHolder) holder).bind(message, listener);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void add(ChatMessage message) {
        // The position is read before adding so it equals the new item's index. With 3 messages,
        // the new one is inserted and announced at position 3.
        int position = messages.size();
        messages.add(message);
        notifyItemInserted(position);
    }

    public void clear() {
        // The count must be taken before clearing, because size() is 0 afterwards. When the list
        // was already empty, no notification is sent.
        int count = messages.size();
        messages.clear();

        if (count > 0) {
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * Linear search by id that stops at the first match. The text is changed in place on the
     * shared ChatMessage object and only that row is rebound. An unknown id changes nothing.
     */
    public void updateMessage(long id, String text) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).id == id) {
                messages.get(i).text = text;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeById(long id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).id == id) {
                // Removing shifts later items down one index. Returning right away avoids
                // continuing the loop over the shifted list.
                messages.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    private static final class UserHolder extends RecyclerView.ViewHolder {

        private final TextView txtMessage;
        private final TextView txtTime;

        UserHolder(@NonNull View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txtMensaje);
            txtTime = itemView.findViewById(R.id.txtHora);
        }

        void bind(ChatMessage message) {
            txtMessage.setText(message.text);
            txtTime.setText(message.time);
        }
    }

    private static final class AssistantHolder extends RecyclerView.ViewHolder {

        private final TextView txtMessage;
        private final TextView txtTime;
        private final MaterialButton btnCopy;

        AssistantHolder(@NonNull View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txtMensaje);
            txtTime = itemView.findViewById(R.id.txtHora);
            btnCopy = itemView.findViewById(R.id.btnCopiar);
        }

        void bind(ChatMessage message, ChatActionListener listener) {
            txtMessage.setText(message.text);
            txtTime.setText(message.time);

            // A PROCESSING message hides the copy button.
            boolean processing = message.type == ChatMessage.Type.PROCESSING;
            btnCopy.setVisibility(processing ? View.GONE : View.VISIBLE);

            // Listeners are set on every bind because holders are reused across rows, so each bind
            // replaces the previous message's listener. The processing check blocks copying even
            // though the button is hidden.
            btnCopy.setOnClickListener(v -> {
                if (!processing) {
                    listener.onCopy(message);
                }
            });

            txtMessage.setOnLongClickListener(v -> {
                if (!processing) {
                    listener.onCopy(message);
                }
                // Returning true consumes the long press in both cases, even when no copy happens.
                return true;
            });
        }
    }
}
