package app.pages.proto;

import java.io.IOException;
import java.util.List;

public final class TextRecord extends c.d.g.m<TextRecord, TextRecord.Builder> implements TextRecordOrBuilder {
   private static final TextRecord defaultInstance = new TextRecord();
   private int bitField;
   private c.d.g.q.c_2 values;
   private c.d.g.h0 detail;
   private String name;
   private static volatile c.d.g.b0<TextRecord> parser;

   static {
      // The shared default instance is frozen once it has been created.
      defaultInstance.i();
   }

   private TextRecord() {
      this.values = c.d.g.m.k();
      this.name = "";
   }

   public static TextRecord getDefaultInstance() {
      return defaultInstance;
   }

   public static c.d.g.b0<TextRecord> parser() {
      return defaultInstance.g();
   }

   @Override
   protected final Object a(c.d.g.m.j_2 method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_BUILDER:
         return new Builder();
      case IS_INITIALIZED:
         return defaultInstance;
      case MAKE_IMMUTABLE:
         this.values.y();
         return null;
      case GET_PARSER:
         // Double-checked creation relies on parser being volatile.
         if (parser == null) {
            synchronized(TextRecord.class) {
               if (parser == null) {
                  parser = new c.d.g.m.c_2<>(defaultInstance);
               }
            }
         }

         return parser;
      case VISIT:
         c.d.g.m.k_2 visitor = (c.d.g.m.k_2)arg0;
         TextRecord other = (TextRecord)arg1;
         // An empty name counts as unset when merging.
         this.name = visitor.a(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
         this.values = visitor.a(this.values, other.values);
         this.detail = visitor.a(this.detail, other.detail);
         if (visitor == c.d.g.m.i_2.a) {
            this.bitField |= other.bitField;
         }

         return this;
      case GET_DEFAULT_INSTANCE:
         return defaultInstance;
      case NEW_MUTABLE_INSTANCE:
         return new TextRecord();
      case MERGE_FROM_STREAM:
         c.d.g.h_2 input = (c.d.g.h_2)arg0;
         c.d.g.k_2 extensionRegistry = (c.d.g.k_2)arg1;
         boolean done = false;

         while(!done) {
            try {
               int tag = input.x();
               // A tag is field number times 8 plus wire type: 10 and 34 are fields 1 and 4
               // length-delimited; 48 and 50 are field 6 as varint and packed.
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 10:
                  this.name = input.w();
                  break;
               case 34:
                  c.d.g.m.b_2 subBuilder = null;
                  // A detail already present absorbs the new one, so repeated field 4 entries
                  // merge.
                  if (this.detail != null) {
                     subBuilder = (c.d.g.h0.b_2)this.detail.e();
                  }

                  this.detail = input.a(c.d.g.h0.r(), extensionRegistry);
                  if (subBuilder != null) {
                     subBuilder.b(this.detail);
                     this.detail = (c.d.g.h0)subBuilder.l();
                  }
                  break;
               // Field 6 arrives either one value per tag (48) or packed (50).
               case 48:
                  if (!this.values.z()) {
                     this.values = c.d.g.m.a(this.values);
                  }

                  this.values.e(input.j());
                  break;
               case 50:
                  int length = input.c(input.o());
                  // Replaced only when input.a() is positive; otherwise the loop below adds
                  // nothing.
                  if (!this.values.z() && input.a() > 0) {
                     this.values = c.d.g.m.a(this.values);
                  }

                  while(input.a() > 0) {
                     this.values.e(input.j());
                  }

                  // The value from c() must go back to b() after the run.
                  input.b(length);
                  break;
               default:
                  // Parsing also stops when e() rejects a tag.
                  if (!input.e(tag)) {
                     done = true;
                  }
               }
            } catch (c.d.g.r e) {
               // Both failure kinds carry this partial message and leave as unchecked exceptions.
               e.a(this);
               throw new RuntimeException(e);
            } catch (IOException e) {
               c.d.g.r wrapped = new c.d.g.r(e.getMessage());
               wrapped.a(this);
               throw new RuntimeException(wrapped);
            }
         }

         // Parsed data lives in this; callers get the default instance back.
         return defaultInstance;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public String getName() {
      return this.name;
   }

   public c.d.g.h0 getDetail() {
      return this.detail == null ? c.d.g.h0.p() : this.detail;
   }

   public List<Integer> getValuesList() {
      return this.values;
   }

   @Override
   public void a(c.d.g.i_2 output) throws IOException {
      this.d();
      if (!this.name.isEmpty()) {
         output.a(1, this.getName());
      }

      if (this.detail != null) {
         output.b(4, this.getDetail());
      }

      int i = 0;

      while(true) {
         if (i >= this.values.size()) {
            return;
         }

         // Unpacked: one tag per value, as counted in d().
         output.b(6, this.values.f(i));
         ++i;
      }
   }

   @Override
   public int d() {
      // -1 means not yet computed; any other g0 value is reused.
      int size = this.g0;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!this.name.isEmpty()) {
            size += c.d.g.i_2.b(1, this.getName());
         }

         int dataSize;
         if (this.detail != null) {
            size += c.d.g.i_2.c(4, this.getDetail());
         }

         dataSize = 0;

         int i;
         for(i = 0; i < this.values.size(); ++i) {
            dataSize += c.d.g.i_2.i(this.values.f(i));
         }

         size += dataSize;
         // One tag byte per value: each goes out under tag 48, which is below 128.
         size += this.getValuesList().size() * 1;
         this.g0 = size;
         return size;
      }
   }

   public static final class Builder extends c.d.g.m.b_2<TextRecord, TextRecord.Builder> implements TextRecordOrBuilder {
      private Builder() {
         super(TextRecord.defaultInstance);
      }

   }
}
