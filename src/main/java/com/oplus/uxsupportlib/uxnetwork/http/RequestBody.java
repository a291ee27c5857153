/*
 * Closed set of request body shapes: the private constructor allows only the nested Content and
 * Form classes to extend RequestBody, so callers can branch on just these two cases. Content holds
 * a content-type label, a string payload and an untyped extra. Form holds named fields and returns
 * copies of them.
 */
package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.collections.MapsKt;

import java.util.Map;

public abstract class RequestBody {

    /**
     * Private, so only classes nested in this file can subclass.
     */
    private RequestBody() {
    }

    public static final class Content extends RequestBody {
        private final String contentType;
        private final String content;
        private final Object extra;

        /**
         * 用来标识当前的{@code content}是什么类型
         *
         * @return 类型
         */
        public final String getContentType() {
            return this.contentType;
        }

        /**
         * 实际的数据内容
         *
         * @return 数据内容
         */
        public final String getContent() {
            return this.content;
        }

        /**
         * 额外参数
         *
         * @return 额外参数
         */
        public final Object getExtra() {
            return this.extra;
        }

        /**
         * Any of the three values may be null; HttpRequest's build passes all nulls for an empty
         * body.
         */
        public Content(String contentType, String content, Object extra) {
            super();
            this.contentType = contentType;
            this.content = content;
            this.extra = extra;
        }
    }

    public static final class Form extends RequestBody {
        private Map<String, Object> fields;

        /**
         * toMap returns a separate map, so callers cannot change the stored fields.
         */
        public final Map<String, Object> getFields() {
            return MapsKt.toMap(this.fields);
        }

        protected Form() {
            super();
        }
    }
}
