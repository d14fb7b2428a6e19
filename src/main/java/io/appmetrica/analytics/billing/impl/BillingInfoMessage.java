/*
 * A protobuf message, read and written through the nano runtime, with a repeated nested
 * BillingInfoEntry message as field 1 and a bool as field 2. clear resets the fields, and the
 * constructor calls it. mergeFrom reads tags until the end of input and appends entries to any
 * that are already held. computeSerializedSize and writeTo walk the fields in the same order and
 * skip null entries, so the size they report matches the bytes written.
 */
package io.appmetrica.analytics.billing.impl;

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano;
import io.appmetrica.analytics.protobuf.nano.InternalNano;
import io.appmetrica.analytics.protobuf.nano.InvalidProtocolBufferNanoException;
import io.appmetrica.analytics.protobuf.nano.MessageNano;
import io.appmetrica.analytics.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class BillingInfoMessage extends MessageNano {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    /**
     * volatile, so the double-checked lazy creation in emptyArray publishes one shared zero-length
     * array safely across threads.
     */
    public static volatile BillingInfoMessage[] _emptyArray;

    public BillingInfoEntry[] entries;

    public boolean enabled;

    public BillingInfoMessage() {
        clear();
    }

    public static BillingInfoMessage[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BillingInfoMessage[0];
                }
            }
        }
        return _emptyArray;
    }

    public static BillingInfoMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new BillingInfoMessage(), data);
    }

    public static BillingInfoMessage parseFrom(CodedInputByteBufferNano input)
            throws IOException {
        return new BillingInfoMessage().mergeFrom(input);
    }

    public final BillingInfoMessage clear() {
        this.entries = BillingInfoEntry.emptyArray();
        this.enabled = false;
        // Resets the cached serialized size to -1, which marks it as not yet computed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final BillingInfoMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // A tag of 0 means the input has ended. For an unknown field that parseUnknownField cannot
        // skip, parsing also stops and returns what has been merged so far.
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2, and tag 16 is
            // field 2 as a varint, (2 << 3) | 0.
            if (tag == 10) {
                // arrayLength counts the consecutive tag-10 records that start here. New entries
                // go after the existing ones. For example, with 2 entries held and 3 counted, the
                // new array has 5 slots: slots 0 and 1 are copied, slots 2 and 3 are read each
                // followed by the next tag, and slot 4 is read last with no tag read after it.
                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                BillingInfoEntry[] _new = this.entries;
                int i = 0;
                int length = _new == null ? 0 : _new.length;
                int i2 = arrayLength + length;
                BillingInfoEntry[] _new2 = new BillingInfoEntry[i2];
                if (_new != null) {
                    System.arraycopy(_new, 0, _new2, 0, length);
                    i = length;
                }
                while (i < i2 - 1) {
                    _new2[i] = new BillingInfoEntry();
                    input.readMessage(_new2[i]);
                    // Consumes the tag of the next counted entry, which is already known to be 10.
                    input.readTag();
                    i++;
                }
                _new2[i] = new BillingInfoEntry();
                input.readMessage(_new2[i]);
                this.entries = _new2;
            } else if (tag == 16) {
                this.enabled = input.readBool();
            } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }

    @Override
    public final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        BillingInfoEntry[] _old;
        // Null slots in entries add nothing to the size, just as writeTo skips them.
        if (this.entries != null && this.entries.length > 0) {
            int i = 0;
            while (true) {
                _old = this.entries;
                if (i >= _old.length) {
                    break;
                }
                BillingInfoEntry _old2 = _old[i];
                if (_old2 != null) {
                    computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, _old2);
                }
                i++;
            }
        }
        // The bool is always counted, even when it is false, so field 2 is always emitted.
        return computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        BillingInfoEntry[] _old;
        if (this.entries != null && this.entries.length > 0) {
            int i = 0;
            while (true) {
                _old = this.entries;
                if (i >= _old.length) {
                    break;
                }
                BillingInfoEntry _old2 = _old[i];
                if (_old2 != null) {
                    output.writeMessage(1, _old2);
                }
                i++;
            }
        }
        // Written after every entry, in the same order used by computeSerializedSize.
        output.writeBool(2, this.enabled);
        super.writeTo(output);
    }

}
