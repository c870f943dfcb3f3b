package com.renlerio.lol.ui.xiu;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.bean.XSNoteParser;
import com.renlerio.lol.request.ObjectRequest;

import java.io.IOException;
import java.io.StringReader;

    /**
     * Loads the note detail and parses it into the activity's shared note field.
     */
    class XiuDetailsActivity$2 extends ObjectRequest {
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$2(XiuDetailsActivity this$0, String url) {
            super(url);
            this.this$0 = this$0;
        }

        @Override
        public final Object parseBody(String body) {
            JsonReader reader = new JsonReader(new StringReader(body));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    if (reader.nextName().equals("root")) {
                        XSNoteParser parser = new XSNoteParser();
                        // The old note is cleared and passed to the parser as its target, so stale
                        // fields are not carried into the reload.
                        if (this.this$0.note != null) {
                            this.this$0.note.clear();
                        }
                        this.this$0.note = parser.parseJson(reader, this.this$0.note);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // access$6200 runs only for a note with a positive noteId.
            if (!(this.this$0.note == null || this.this$0.note.noteId <= 0)) {
                XiuDetailsActivity.access$6200(this.this$0);
            }
            return this.this$0.note;
        }

        @Override
        protected final void deliverResponse(Object result) {
            new Gson().toJson(result);
            // A null, non-XSNote or id-less result shows a null toast; otherwise the note is bound
            // with -1.
            if (result == null || !(result instanceof XSNote) || this.this$0.note.noteId <= 0) {
                this.this$0.showToast(null);
            } else {
                this.this$0.noteAdapter.bindNote(this.this$0.note, -1);
            }
        }
    }
