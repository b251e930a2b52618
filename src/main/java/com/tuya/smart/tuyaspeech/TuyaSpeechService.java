/*
 * Supplies the chat model for AbsTuyaSpeechService: createChatModel builds a TuyaChatModel from
 * the context and handler and does not use the LoaderManager.
 */
package com.tuya.smart.tuyaspeech;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.speech.AbsTuyaSpeechService;
import com.tuya.smart.speech.model.IChatModel;

import unnamed.TuyaChatModel;

public class TuyaSpeechService extends AbsTuyaSpeechService {
    @Override
    public IChatModel createChatModel(Context context, SafeHandler handler, LoaderManager loaderManager) {
        return new TuyaChatModel(context, handler);
    }
}
