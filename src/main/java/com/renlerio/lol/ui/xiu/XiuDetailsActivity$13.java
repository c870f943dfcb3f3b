package com.renlerio.lol.ui.xiu;

import com.android.volley.Response;

      /**
       * Any response is ignored; a successful request changes nothing on this screen.
       */
      class XiuDetailsActivity$13 implements Response.Listener<Object> {
          final XiuDetailsActivity this$0;

          XiuDetailsActivity$13(XiuDetailsActivity this$0) {
              this.this$0 = this$0;
          }

          @Override
          public final void onResponse(Object object) {
          }
      }
