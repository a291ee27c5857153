package com.calvofen.support.widget;

/**
 * Groups the callback types used by spans that can be selected.
 */
public interface SpanListeners {
    /**
     * Marker interface for a selectable span.
     */
    public interface Selectable {}

    /**
     * Listens to the selected-action onto a span.
     */
    public interface OnSpanSelectedListener {
        /**
         * Calls when a selectable span is selected.
         *
         * @param span The selected span.
         */
        public void onSpanSelected(Selectable span);
    }
}
