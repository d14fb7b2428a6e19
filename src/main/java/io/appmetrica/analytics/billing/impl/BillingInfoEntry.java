/*
 * A nano protobuf message with no declared fields: mergeFrom reads tags and skips each field until
 * the input ends. emptyArray gives callers one shared zero-length array, created lazily under the
 * library's lock.
 */
package io.appmetrica.analytics.billing.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.InternalNano;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf message held in BillingInfoMessage.entries. Nothing in the project names its
 * fields, so it declares none; fields found on parsing are skipped.
 */
public final class BillingInfoEntry extends MessageNano {
    /**
     * volatile makes the array, once published, visible to every thread that then checks it
     * without the lock.
     */
    private static volatile BillingInfoEntry[] _emptyArray;

    public BillingInfoEntry() {
        // A cachedSize of -1 marks the serialised size as not yet computed, following MessageNano.
        this.cachedSize = -1;
    }

    public static BillingInfoEntry[] emptyArray() {
        if (_emptyArray == null) {
            // Double-checked locking: the null check is repeated inside the lock, so only one
            // array is ever created.
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BillingInfoEntry[0];
                }
            }
        }
        return _emptyArray;
    }

    @Override
    public final BillingInfoEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 0 means the input has ended. parseUnknownField returns false at an end-group
            // tag; either way the message returns itself.
            if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
