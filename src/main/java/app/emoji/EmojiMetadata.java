/*
 * Reads one entry of a FlatBuffers-style metadata list held by a MetadataRepo, picked by its
 * index. getReader points a per-thread MetadataItem at the entry's table, and toString and
 * getCodepoint then read fields relative to that table through field offsets. A field offset of
 * zero means the field is absent.
 */
package app.emoji;

import java.nio.ByteBuffer;

import app.flatbuffer.FlatTable;
import app.flatbuffer.MetadataItem;
import app.flatbuffer.MetadataList;
import app.metadata.MetadataRepo;

public final class EmojiMetadata {
    /**
     * All instances on one thread share this reader, so positioning it for one entry moves it off
     * any entry read earlier. Callers fetch it again instead of keeping it.
     */
    public static final ThreadLocal<MetadataItem> readerCache = new ThreadLocal<>();
    public volatile int hashValue = 0;
    public final MetadataRepo source;
    public final int offset;

    public EmojiMetadata(MetadataRepo source, int offset) {
        this.source = source;
        this.offset = offset;
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        b.append(super.toString());
        b.append(", id:");
        FlatTable idReader = getReader();
        int idOffset = idReader.fieldOffset(4);
        // An absent id field prints as 0.
        b.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer) idReader.buffer).getInt(idOffset + idReader.position) : 0));
        b.append(", codepoints:");
        FlatTable lengthReader = getReader();
        int vectorOffset = lengthReader.fieldOffset(16);
        int length;
        if (vectorOffset != 0) {
            int vectorPos = vectorOffset + lengthReader.position;
            // The stored int is relative to its own position, and the vector begins with its
            // element count.
            int vectorStart = ((ByteBuffer) lengthReader.buffer).getInt(vectorPos) + vectorPos;
            length = ((ByteBuffer) lengthReader.buffer).getInt(vectorStart);
        } else {
            length = 0;
        }
        for (int i = 0; i < length; i++) {
            b.append(Integer.toHexString(getCodepoint(i)));
            b.append(" ");
        }
        return b.toString();
    }

    public final int getCodepoint(int index) {
        FlatTable reader = getReader();
        int o = reader.fieldOffset(16);
        if (o != 0) {
            ByteBuffer buffer = (ByteBuffer) reader.buffer;
            int vectorPos = o + reader.position;
            // Elements are 4-byte ints after the count. If vectorPos is 108 and holds 20, the
            // vector starts at 128 and index 2 is read at 128 + 4 + 8 = 140. The index must stay
            // below the count.
            return buffer.getInt((index * 4) + (buffer.getInt(vectorPos) + vectorPos + 4));
        }
        return 0;
    }

    // Points the thread's cached reader at this entry of the metadata list.
    public final MetadataItem getReader() {
        ThreadLocal<MetadataItem> threadLocal = readerCache;
        MetadataItem bufferReader = threadLocal.get();
        if (bufferReader == null) {
            bufferReader = new MetadataItem();
            threadLocal.set(bufferReader);
        }
        FlatTable table = (MetadataList) source.metadataList;
        int o = table.fieldOffset(6);
        if (o != 0) {
            int vectorPos = o + table.position;
            int vectorStart = ((ByteBuffer) table.buffer).getInt(vectorPos) + vectorPos + 4;
            int entryPos = (this.offset * 4) + vectorStart;
            // Each slot holds an offset relative to itself, leading to the entry's table.
            int itemPos = ((ByteBuffer) table.buffer).getInt(entryPos) + entryPos;
            ByteBuffer buffer = (ByteBuffer) table.buffer;
            bufferReader.buffer = buffer;
            if (buffer != null) {
                bufferReader.position = itemPos;
                // The table's first int, subtracted from its position, gives its vtable, whose
                // first short is the vtable size.
                int vtableStart = bufferReader.vtableStart = itemPos - buffer.getInt(itemPos);
                bufferReader.vtableSize = ((ByteBuffer) bufferReader.buffer).getShort(vtableStart);
                return bufferReader;
            }
            bufferReader.position = 0;
            bufferReader.vtableStart = 0;
            bufferReader.vtableSize = 0;
        }
        return bufferReader;
    }
}
