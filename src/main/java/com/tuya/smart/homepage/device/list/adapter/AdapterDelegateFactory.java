/*
 * Builds the ordered delegate list for each list style. The two styles differ only in their first
 * entry, the device card delegate. After it come the empty tip, the share tip and the closing row,
 * in that order. Every call creates new delegate instances from the given inflater and context.
 * Nothing is shared between lists.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.NaEmptyTipDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.NaLastDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.NaShareTipDelegate;
import com.tuya.smart.homepage.device.list.delegate.NaFewStyleDevDelegate;
import com.tuya.smart.homepage.device.list.delegate.NaMultiStyleDevDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The row delegates of a device list page in each style: the device card, then the tip rows.
 */
final class AdapterDelegateFactory {
    private AdapterDelegateFactory() {
    }

    static List<BaseDelegate> generateNaFewStyleDelegateList(Context context, LayoutInflater inflater) {
        return withTips(new NaFewStyleDevDelegate(inflater, context), context, inflater);
    }

    static List<BaseDelegate> generateNaMultiStyleDelegateList(Context context, LayoutInflater inflater) {
        return withTips(new NaMultiStyleDevDelegate(inflater, context), context, inflater);
    }

    private static List<BaseDelegate> withTips(BaseDelegate card, Context context, LayoutInflater inflater) {
        // Arrays.asList has a fixed size, so it is wrapped in an ArrayList to give callers a list
        // they can add to or remove from.
        return new ArrayList<>(Arrays.asList(card, new NaEmptyTipDelegate(inflater, context),
                new NaShareTipDelegate(inflater, context), new NaLastDelegate(inflater, context)));
    }
}
