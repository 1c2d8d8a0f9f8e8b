package net.elbenix.luau.internal.vm;

import java.lang.foreign.AddressLayout;
import java.lang.foreign.Arena;
import java.lang.foreign.GroupLayout;
import java.lang.foreign.MemoryLayout;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.SegmentAllocator;
import java.lang.foreign.SequenceLayout;
import java.lang.foreign.ValueLayout;
import java.lang.invoke.VarHandle;
import java.util.function.Consumer;

/**
 * {@snippet lang=c :
 * struct lua_Debug {
 *     const char *name;
 *     const char *what;
 *     const char *source;
 *     const char *short_src;
 *     int linedefined;
 *     int currentline;
 *     char nupvals;
 *     char nparams;
 *     char isvararg;
 *     void *userdata;
 *     char ssbuf[256];
 * }
 * }
 */
public class lua_Debug {

    lua_Debug() {
        // Should not be called directly
    }

    /**
     * Field order and sizes mirror the C struct exactly; offsets below are hard-coded against this
     * layout, so any change here must be matched in every OFFSET constant.
     */
    private static final GroupLayout $LAYOUT = MemoryLayout.structLayout(
        lua_h.C_POINTER.withName("name"),
        lua_h.C_POINTER.withName("what"),
        lua_h.C_POINTER.withName("source"),
        lua_h.C_POINTER.withName("short_src"),
        lua_h.C_INT.withName("linedefined"),
        lua_h.C_INT.withName("currentline"),
        lua_h.C_CHAR.withName("nupvals"),
        lua_h.C_CHAR.withName("nparams"),
        lua_h.C_CHAR.withName("isvararg"),
        MemoryLayout.paddingLayout(5),
        lua_h.C_POINTER.withName("userdata"),
        MemoryLayout.sequenceLayout(256, lua_h.C_CHAR).withName("ssbuf")
    ).withName("lua_Debug");

    /**
     * The layout of this struct
     */
    public static final GroupLayout layout() {
        return $LAYOUT;
    }

    /**
     * Field layouts are looked up by name from the struct layout, so a renamed withName entry
     * fails at class initialisation rather than at first access.
     */
    private static final AddressLayout name$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("name"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * const char *name
     * }
     */
    public static final AddressLayout name$layout() {
        return name$LAYOUT;
    }

    /**
     * Offsets assume 8-byte pointers: name 0, what 8, source 16, short_src 24.
     */
    private static final long name$OFFSET = 0;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * const char *name
     * }
     */
    public static final long name$offset() {
        return name$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * const char *name
     * }
     */
    public static MemorySegment name(MemorySegment struct) {
        // The returned pointer segment has zero length; it must be reinterpreted to a known size
        // before its bytes can be read.
        return struct.get(name$LAYOUT, name$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * const char *name
     * }
     */
    public static void name(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(name$LAYOUT, name$OFFSET, fieldValue);
    }

    private static final AddressLayout what$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("what"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * const char *what
     * }
     */
    public static final AddressLayout what$layout() {
        return what$LAYOUT;
    }

    private static final long what$OFFSET = 8;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * const char *what
     * }
     */
    public static final long what$offset() {
        return what$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * const char *what
     * }
     */
    public static MemorySegment what(MemorySegment struct) {
        return struct.get(what$LAYOUT, what$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * const char *what
     * }
     */
    public static void what(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(what$LAYOUT, what$OFFSET, fieldValue);
    }

    private static final AddressLayout source$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("source"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * const char *source
     * }
     */
    public static final AddressLayout source$layout() {
        return source$LAYOUT;
    }

    private static final long source$OFFSET = 16;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * const char *source
     * }
     */
    public static final long source$offset() {
        return source$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * const char *source
     * }
     */
    public static MemorySegment source(MemorySegment struct) {
        return struct.get(source$LAYOUT, source$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * const char *source
     * }
     */
    public static void source(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(source$LAYOUT, source$OFFSET, fieldValue);
    }

    private static final AddressLayout short_src$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("short_src"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * const char *short_src
     * }
     */
    public static final AddressLayout short_src$layout() {
        return short_src$LAYOUT;
    }

    private static final long short_src$OFFSET = 24;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * const char *short_src
     * }
     */
    public static final long short_src$offset() {
        return short_src$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * const char *short_src
     * }
     */
    public static MemorySegment short_src(MemorySegment struct) {
        return struct.get(short_src$LAYOUT, short_src$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * const char *short_src
     * }
     */
    public static void short_src(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(short_src$LAYOUT, short_src$OFFSET, fieldValue);
    }

    private static final ValueLayout.OfInt linedefined$LAYOUT = (ValueLayout.OfInt)$LAYOUT.select(MemoryLayout.PathElement.groupElement("linedefined"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * int linedefined
     * }
     */
    public static final ValueLayout.OfInt linedefined$layout() {
        return linedefined$LAYOUT;
    }

    /**
     * The two ints follow the four pointers: 4 × 8 = 32, then currentline at 32 + 4 = 36.
     */
    private static final long linedefined$OFFSET = 32;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * int linedefined
     * }
     */
    public static final long linedefined$offset() {
        return linedefined$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * int linedefined
     * }
     */
    public static int linedefined(MemorySegment struct) {
        return struct.get(linedefined$LAYOUT, linedefined$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * int linedefined
     * }
     */
    public static void linedefined(MemorySegment struct, int fieldValue) {
        struct.set(linedefined$LAYOUT, linedefined$OFFSET, fieldValue);
    }

    private static final ValueLayout.OfInt currentline$LAYOUT = (ValueLayout.OfInt)$LAYOUT.select(MemoryLayout.PathElement.groupElement("currentline"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * int currentline
     * }
     */
    public static final ValueLayout.OfInt currentline$layout() {
        return currentline$LAYOUT;
    }

    private static final long currentline$OFFSET = 36;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * int currentline
     * }
     */
    public static final long currentline$offset() {
        return currentline$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * int currentline
     * }
     */
    public static int currentline(MemorySegment struct) {
        return struct.get(currentline$LAYOUT, currentline$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * int currentline
     * }
     */
    public static void currentline(MemorySegment struct, int fieldValue) {
        struct.set(currentline$LAYOUT, currentline$OFFSET, fieldValue);
    }

    private static final ValueLayout.OfByte nupvals$LAYOUT = (ValueLayout.OfByte)$LAYOUT.select(MemoryLayout.PathElement.groupElement("nupvals"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * char nupvals
     * }
     */
    public static final ValueLayout.OfByte nupvals$layout() {
        return nupvals$LAYOUT;
    }

    /**
     * The three single-byte fields sit back to back at 40, 41 and 42 with no alignment gap between
     * them.
     */
    private static final long nupvals$OFFSET = 40;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * char nupvals
     * }
     */
    public static final long nupvals$offset() {
        return nupvals$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * char nupvals
     * }
     */
    public static byte nupvals(MemorySegment struct) {
        // C char is read as a Java signed byte, so counts above 127 come back negative; mask with
        // 0xFF to get the unsigned value.
        return struct.get(nupvals$LAYOUT, nupvals$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * char nupvals
     * }
     */
    public static void nupvals(MemorySegment struct, byte fieldValue) {
        struct.set(nupvals$LAYOUT, nupvals$OFFSET, fieldValue);
    }

    private static final ValueLayout.OfByte nparams$LAYOUT = (ValueLayout.OfByte)$LAYOUT.select(MemoryLayout.PathElement.groupElement("nparams"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * char nparams
     * }
     */
    public static final ValueLayout.OfByte nparams$layout() {
        return nparams$LAYOUT;
    }

    private static final long nparams$OFFSET = 41;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * char nparams
     * }
     */
    public static final long nparams$offset() {
        return nparams$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * char nparams
     * }
     */
    public static byte nparams(MemorySegment struct) {
        return struct.get(nparams$LAYOUT, nparams$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * char nparams
     * }
     */
    public static void nparams(MemorySegment struct, byte fieldValue) {
        struct.set(nparams$LAYOUT, nparams$OFFSET, fieldValue);
    }

    private static final ValueLayout.OfByte isvararg$LAYOUT = (ValueLayout.OfByte)$LAYOUT.select(MemoryLayout.PathElement.groupElement("isvararg"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * char isvararg
     * }
     */
    public static final ValueLayout.OfByte isvararg$layout() {
        return isvararg$LAYOUT;
    }

    private static final long isvararg$OFFSET = 42;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * char isvararg
     * }
     */
    public static final long isvararg$offset() {
        return isvararg$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * char isvararg
     * }
     */
    public static byte isvararg(MemorySegment struct) {
        return struct.get(isvararg$LAYOUT, isvararg$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * char isvararg
     * }
     */
    public static void isvararg(MemorySegment struct, byte fieldValue) {
        struct.set(isvararg$LAYOUT, isvararg$OFFSET, fieldValue);
    }

    private static final AddressLayout userdata$LAYOUT = (AddressLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("userdata"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static final AddressLayout userdata$layout() {
        return userdata$LAYOUT;
    }

    /**
     * 48 = 43 bytes used by the preceding fields plus 5 bytes of padding.
     */
    private static final long userdata$OFFSET = 48;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static final long userdata$offset() {
        return userdata$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static MemorySegment userdata(MemorySegment struct) {
        return struct.get(userdata$LAYOUT, userdata$OFFSET);
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * void *userdata
     * }
     */
    public static void userdata(MemorySegment struct, MemorySegment fieldValue) {
        struct.set(userdata$LAYOUT, userdata$OFFSET, fieldValue);
    }

    private static final SequenceLayout ssbuf$LAYOUT = (SequenceLayout)$LAYOUT.select(MemoryLayout.PathElement.groupElement("ssbuf"));

    /**
     * Layout for field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static final SequenceLayout ssbuf$layout() {
        return ssbuf$LAYOUT;
    }

    /**
     * ssbuf starts right after the 8-byte userdata pointer: 48 + 8 = 56, giving a total struct
     * size of 56 + 256 = 312 bytes.
     */
    private static final long ssbuf$OFFSET = 56;

    /**
     * Offset for field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static final long ssbuf$offset() {
        return ssbuf$OFFSET;
    }

    /**
     * Getter for field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static MemorySegment ssbuf(MemorySegment struct) {
        // Returns a view into the struct, not a copy; writes through it change the struct and it
        // stays valid only as long as the struct's memory does.
        return struct.asSlice(ssbuf$OFFSET, ssbuf$LAYOUT.byteSize());
    }

    /**
     * Setter for field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static void ssbuf(MemorySegment struct, MemorySegment fieldValue) {
        // Always copies exactly 256 bytes, so fieldValue must be at least that long or the copy
        // throws; shorter strings need to be placed in a full-size buffer first.
        MemorySegment.copy(fieldValue, 0L, struct, ssbuf$OFFSET, ssbuf$LAYOUT.byteSize());
    }

    /**
     * This array is returned directly by ssbuf$dimensions and is not final, so a caller that
     * writes into it changes the value seen by every other caller.
     */
    private static long[] ssbuf$DIMS = { 256 };

    /**
     * Dimensions for array field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static long[] ssbuf$dimensions() {
        return ssbuf$DIMS;
    }

    /**
     * The handle takes a base offset and an element index as coordinates; callers pass
     * ssbuf$OFFSET as the base because the sequence layout alone does not know where ssbuf sits.
     */
    private static final VarHandle ssbuf$ELEM_HANDLE = ssbuf$LAYOUT.varHandle(MemoryLayout.PathElement.sequenceElement());

    /**
     * Indexed getter for field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static byte ssbuf(MemorySegment struct, long index0) {
        // The handle is built from the sequence layout alone, not from the whole struct, so the
        // index is measured from the base offset given, ssbuf$OFFSET.
        return (byte)ssbuf$ELEM_HANDLE.get(struct, ssbuf$OFFSET, index0);
    }

    /**
     * Indexed setter for field:
     * {@snippet lang=c :
     * char ssbuf[256]
     * }
     */
    public static void ssbuf(MemorySegment struct, long index0, byte fieldValue) {
        ssbuf$ELEM_HANDLE.set(struct, ssbuf$OFFSET, index0, fieldValue);
    }

    /**
     * Create a slice pointing at the {@code index} element in the supplied segment.
     */
    public static MemorySegment asSlice(MemorySegment array, long index) {
        // Slices from index × 312 bytes to the end of the array, so the result covers this element
        // and all later ones, not a single struct.
        return array.asSlice(layout().byteSize() * index);
    }

    /**
     * The size (in bytes) of this struct
     */
    public static long sizeof() {
        return layout().byteSize();
    }

    /**
     * Allocate a segment of size {@code layout().byteSize()} using {@code allocator}
     */
    public static MemorySegment allocate(SegmentAllocator allocator) {
        return allocator.allocate(layout());
    }

    /**
     * Allocate an array of size {@code elementCount} using {@code allocator}.
     * The returned segment has size {@code elementCount * layout().byteSize()}.
     */
    public static MemorySegment allocateArray(long elementCount, SegmentAllocator allocator) {
        // The sequence layout multiplies elementCount by the struct size and keeps the struct's
        // 8-byte alignment for the allocation.
        return allocator.allocate(MemoryLayout.sequenceLayout(elementCount, layout()));
    }

    /**
     * Reinterprets {@code addr} using target {@code arena} and {@code cleanup} (if any).
     * The returned segment has size {@code layout().byteSize()}
     */
    public static MemorySegment reinterpret(MemorySegment addr, Arena arena, Consumer<MemorySegment> cleanup) {
        return reinterpret(addr, 1, arena, cleanup);
    }

    /**
     * Reinterprets {@code addr} using target {@code arena} and {@code cleanup} (if any).
     * The returned segment has size {@code elementCount * layout().byteSize()}
     */
    public static MemorySegment reinterpret(MemorySegment addr, long elementCount, Arena arena, Consumer<MemorySegment> cleanup) {
        // Only resizes and rescopes the segment; the address is not checked, so elementCount must
        // match the native memory actually present.
        return addr.reinterpret(layout().byteSize() * elementCount, arena, cleanup);
    }
}
