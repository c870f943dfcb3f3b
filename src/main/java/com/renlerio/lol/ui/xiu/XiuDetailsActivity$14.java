package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.request.ObjectRequest;
import com.android.volley.Response;

import java.util.Map;

     /**
      * Request built with a parameter map; parseBody defers unchanged to ObjectRequest, so its
      * result type is the base class's.
      */
     class XiuDetailsActivity$14 extends ObjectRequest {
         final XiuDetailsActivity this$0;

         XiuDetailsActivity$14(XiuDetailsActivity this$0, String str, Map map, Response.Listener listener) {
             super(str, map, listener);
             this.this$0 = this$0;
         }

         @Override
         public final Object parseBody(String paramBody) {
             return super.parseBody(paramBody);
         }
     }
