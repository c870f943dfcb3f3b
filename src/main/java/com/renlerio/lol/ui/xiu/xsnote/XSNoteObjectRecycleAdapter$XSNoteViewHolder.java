package com.renlerio.lol.ui.xiu.xsnote;

import com.renlerio.lol.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.support.view.NoteViewSuper;

public class XSNoteObjectRecycleAdapter$XSNoteViewHolder extends RecyclerView.ViewHolder {
    NoteViewSuper noteView;

    public XSNoteObjectRecycleAdapter$XSNoteViewHolder(View itemView) {
        super(itemView);
        // Looked up by id inside itemView; findViewById yields null when no view matches.
        noteView = (NoteViewSuper)itemView.findViewById(R.id.xsnote_comment);
    }
}
