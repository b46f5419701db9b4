/*
 * Lists a customer's notes, with each row showing the creation time, the description and a count
 * of voice tapes. Tapping a row opens the note screen in edit mode for that note. The customer
 * uuid given at construction goes along with every note, so one adapter serves one customer.
 */
package com.calvivik.m.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.net.json.CustomerNoteJson;
import com.calvivik.m.customer.ui.ActivityCustomerNote;

import java.util.List;

/**
 * A customer's notes: time, text and how many tapes; a tap opens the note to edit.
 */
public class NoteAdapter extends BaseAdapter {
    private final Context context;
    private final List<CustomerNoteJson> notes;
    private final String customerUuid;

    public NoteAdapter(Context context, List<CustomerNoteJson> notes, String customerUuid) {
        this.context = context;
        this.notes = notes;
        this.customerUuid = customerUuid;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_customer_note, parent, false);
        CustomerNoteJson note = notes.get(position);
        ((TextView) row.findViewById(R.id.tv_note_time)).setText(note.createTime);
        ((TextView) row.findViewById(R.id.tv_note_description)).setText(note.description);
        // A missing tape list counts as zero, and a count of zero hides the line; two tapes show
        // 2条录音, while none shows nothing.
        int tapes = note.listCustomerNoteTape == null ? 0 : note.listCustomerNoteTape.size();
        TextView tapesView = row.findViewById(R.id.tv_note_tapes);
        tapesView.setText(tapes + "条录音");
        tapesView.setVisibility(tapes == 0 ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind and captures this position's note, so a reused
        // row opens the note it now shows. The extras carry the customer uuid, the note id and the
        // edit mode.
        row.setOnClickListener(v -> context.startActivity(new Intent(context, ActivityCustomerNote.class)
                .putExtra("customerUuid", customerUuid)
                .putExtra("uuid", note.noteId)
                .putExtra("NOTE_MODE", "mode_edit")));
        return row;
    }
}
