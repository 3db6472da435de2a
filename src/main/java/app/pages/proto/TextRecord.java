/*
 * Holds a protobuf-lite message with a string name (field 1), an optional Timestamp (field 4) and
 * a repeated int32 list (field 6). The protobuf runtime drives building, parsing, merging and
 * freezing through dynamicMethod. The MERGE_FROM_STREAM case reads fields tag by tag from a
 * CodedInputStream, and VISIT merges another instance through a Visitor. getSerializedSize
 * computes and caches the encoded length. writeTo calls it first, then emits fields 1, 4 and 6 in
 * that order, skipping an empty name and an unset detail.
 */
package app.pages.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.util.List;

public final class TextRecord extends GeneratedMessageLite<TextRecord, TextRecord.Builder> implements TextRecordOrBuilder {
   private static final TextRecord defaultInstance = new TextRecord();
   private int bitField;
   private Internal.IntList values;
   private Timestamp detail;
   private String name;
   /**
    * Created lazily on the first GET_PARSER request and then shared by all callers.
    */
   private static volatile Parser<TextRecord> parser;

   static {
      // The shared default instance is frozen once it has been created.
      defaultInstance.makeImmutable();
   }

   private TextRecord() {
      // The list starts as the shared immutable empty list; the parsing paths swap in a modifiable
      // copy before their first insert.
      this.values = GeneratedMessageLite.emptyIntList();
      this.name = "";
   }

   public static TextRecord getDefaultInstance() {
      return defaultInstance;
   }

   public static Parser<TextRecord> parser() {
      return defaultInstance.getParserForType();
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_BUILDER:
         return new Builder();
      case IS_INITIALIZED:
         return defaultInstance;
      case MAKE_IMMUTABLE:
         this.values.makeImmutable();
         return null;
      case GET_PARSER:
         // Double-checked locking: the volatile field lets later readers skip the lock once the
         // parser is published, and the second check inside the lock keeps two threads from each
         // creating one.
         if (parser == null) {
            synchronized(TextRecord.class) {
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
               }
            }
         }

         return parser;
      case VISIT:
         GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor)arg0;
         TextRecord other = (TextRecord)arg1;
         // The name has no null state, so presence is judged by non-emptiness for both sides.
         this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
         this.values = visitor.visitIntList(this.values, other.values);
         this.detail = visitor.visitMessage(this.detail, other.detail);
         if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            // Presence bits are combined only for a merge; any other visitor leaves them
            // unchanged.
            this.bitField |= other.bitField;
         }

         return this;
      case GET_DEFAULT_INSTANCE:
         return defaultInstance;
      case NEW_MUTABLE_INSTANCE:
         return new TextRecord();
      case MERGE_FROM_STREAM:
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
         boolean done = false;

         while(!done) {
            try {
               int tag = input.readTag();
               switch(tag) {
               // A tag of 0 means the input is exhausted.
               case 0:
                  done = true;
                  break;
               // Tags encode (field << 3) | wireType: 10 is field 1 and 34 is field 4, both
               // length-delimited (wire type 2); 48 is field 6 as a varint and 50 is field 6
               // length-delimited.
               case 10:
                  this.name = input.readStringRequireUtf8();
                  break;
               case 34:
                  Timestamp.Builder subBuilder = null;
                  // When field 4 appears more than once, the newly read Timestamp is merged onto
                  // the earlier one instead of replacing it.
                  if (this.detail != null) {
                     subBuilder = this.detail.toBuilder();
                  }

                  this.detail = input.readMessage(Timestamp.parser(), extensionRegistry);
                  if (subBuilder != null) {
                     subBuilder.mergeFrom(this.detail);
                     this.detail = subBuilder.buildPartial();
                  }
                  break;
               // Field 6 arrives either one value per tag (48) or packed (50).
               case 48:
                  // Copy-on-write: the initial or frozen list is replaced by a modifiable copy
                  // before appending.
                  if (!this.values.isModifiable()) {
                     this.values = GeneratedMessageLite.mutableCopy(this.values);
                  }

                  this.values.addInt(input.readInt32());
                  break;
               case 50:
                  // A packed run is a varint byte length followed by back-to-back varints, read
                  // until that limit is reached.
                  int length = input.pushLimit(input.readRawVarint32());
                  // Replaced only when getBytesUntilLimit() is positive; otherwise the loop below adds
                  // nothing.
                  if (!this.values.isModifiable() && input.getBytesUntilLimit() > 0) {
                     this.values = GeneratedMessageLite.mutableCopy(this.values);
                  }

                  while(input.getBytesUntilLimit() > 0) {
                     this.values.addInt(input.readInt32());
                  }

                  // The value from pushLimit() must go back to popLimit() after the run.
                  input.popLimit(length);
                  break;
               default:
                  // Parsing also stops when skipField() rejects a tag.
                  if (!input.skipField(tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // Attaching the partly filled message lets callers see what was parsed before the
               // error. dynamicMethod declares no checked exceptions, so the exception is wrapped
               // in a RuntimeException.
               e.setUnfinishedMessage(this);
               throw new RuntimeException(e);
            } catch (IOException e) {
               // Plain I/O failures become InvalidProtocolBufferException, so both failure paths
               // carry the unfinished message in the same way.
               InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
               wrapped.setUnfinishedMessage(this);
               throw new RuntimeException(wrapped);
            }
         }

         return defaultInstance;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public String getName() {
      return this.name;
   }

   public Timestamp getDetail() {
      // An unset detail reads as the default Timestamp, never null. The serializing methods test
      // the field itself, so an unset value is not written.
      return this.detail == null ? Timestamp.getDefaultInstance() : this.detail;
   }

   public List<Integer> getValuesList() {
      return this.values;
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Called for its side effect of filling memoizedSerializedSize before anything is written.
      this.getSerializedSize();
      if (!this.name.isEmpty()) {
         output.writeString(1, this.getName());
      }

      if (this.detail != null) {
         output.writeMessage(4, this.getDetail());
      }

      int i = 0;

      while(true) {
         if (i >= this.values.size()) {
            return;
         }

         // Unpacked: one tag per value, as counted in getSerializedSize().
         output.writeInt32(6, this.values.getInt(i));
         ++i;
      }
   }

   @Override
   public int getSerializedSize() {
      // -1 means not yet computed; any other memoizedSerializedSize value is reused.
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!this.name.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.getName());
         }

         int dataSize;
         if (this.detail != null) {
            size += CodedOutputStream.computeMessageSize(4, this.getDetail());
         }

         dataSize = 0;

         int i;
         for(i = 0; i < this.values.size(); ++i) {
            dataSize += CodedOutputStream.computeInt32SizeNoTag(this.values.getInt(i));
         }

         size += dataSize;
         // Tag 48 fits in one varint byte, so each value adds exactly one tag byte. For example,
         // values [1, 300] give a dataSize of 1 + 2 = 3 plus 2 tag bytes, 5 bytes in all.
         size += this.getValuesList().size() * 1;
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   public static final class Builder extends GeneratedMessageLite.Builder<TextRecord, TextRecord.Builder> implements TextRecordOrBuilder {
      private Builder() {
         // Every builder starts from the shared, frozen default instance.
         super(TextRecord.defaultInstance);
      }

   }
}
