package payload;

import java.util.function.ObjLongConsumer;

import util.ParsableData;

/**
 * Takes the CEA-608/708 closed captions out of H.264/H.265 SEI messages and writes them to the
 * caption outputs.
 */
public final class PayloadConsumer {
    private static final int PAYLOAD_TYPE_CC = 4;
    private static final int COUNTRY_CODE = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 0x31;
    private static final int PROVIDER_CODE_DIRECTV = 0x2F;
    private static final int USER_ID_GA94 = 0x47413934;
    private static final int USER_DATA_TYPE_CODE_MPEG_CC = 3;

    private PayloadConsumer() {
    }

    /** Reads each SEI message of sei; those of type user_data_registered_itu_t_t35 may carry captions. */
    public static void consume(long timeUs, ParsableData sei, ObjLongConsumer<byte[]>[] outputs) {
        while (sei.bytesLeft() > 1) {
            int payloadType = readCodedValue(sei);
            int payloadSize = readCodedValue(sei);
            int next = sei.getPosition() + payloadSize;
            // A size past the end means a broken message: nothing more can be read safely.
            if (payloadSize == -1 || payloadSize > sei.bytesLeft()) {
                next = sei.getPosition() + sei.bytesLeft();
            } else if (payloadType == PAYLOAD_TYPE_CC && payloadSize >= 8) {
                ParsableData payload = new ParsableData(sei.readBytes(payloadSize), payloadSize);
                consumePayload(timeUs, payload, outputs);
            }
            sei.setPosition(next);
        }
    }

    /** Reads one user_data_registered_itu_t_t35 payload and writes its cc_data, if any. */
    public static void consumePayload(long timeUs, ParsableData payload, ObjLongConsumer<byte[]>[] outputs) {
        if (payload.bytesLeft() < 9) {
            return;
        }
        int countryCode = payload.readUnsignedByte();
        int providerCode = payload.readUnsignedShort();
        int userIdentifier = 0;
        if (providerCode == PROVIDER_CODE_ATSC) {
            userIdentifier = payload.readInt();
        }
        int userDataTypeCode = payload.readUnsignedByte();
        if (providerCode == PROVIDER_CODE_DIRECTV) {
            payload.skipBytes(1);
        }
        boolean isCaption = countryCode == COUNTRY_CODE
                && (providerCode == PROVIDER_CODE_ATSC || providerCode == PROVIDER_CODE_DIRECTV)
                && userDataTypeCode == USER_DATA_TYPE_CODE_MPEG_CC;
        if (providerCode == PROVIDER_CODE_ATSC) {
            isCaption &= userIdentifier == USER_ID_GA94;
        }
        if (!isCaption) {
            return;
        }
        // cc_count is the low five bits; one em_data byte follows; then three bytes per caption.
        int ccCount = payload.readUnsignedByte() & 0x1F;
        payload.skipBytes(1);
        int sampleLength = ccCount * 3;
        if (sampleLength > payload.bytesLeft()) {
            return;
        }
        byte[] sample = payload.readBytes(sampleLength);
        for (ObjLongConsumer<byte[]> output : outputs) {
            output.accept(sample, timeUs);
        }
    }

    // SEI sizes and types are coded as a run of 0xFF bytes, each adding 255, then the remainder.
    private static int readCodedValue(ParsableData data) {
        int value = 0;
        int b;
        do {
            if (data.bytesLeft() == 0) {
                return -1;
            }
            b = data.readUnsignedByte();
            value += b;
        } while (b == 0xFF);
        return value;
    }
}
