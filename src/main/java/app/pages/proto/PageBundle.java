package app.pages.proto;

import java.io.IOException;

public final class PageBundle extends c.d.g.m<PageBundle, PageBundle.Builder> implements PageBundleOrBuilder {
    private static volatile c.d.g.b0<PageBundle> PARSER;
    private static final PageBundle DEFAULT_INSTANCE = new PageBundle();
    private int bitField;
    private c.d.g.h0 header;
    private c.d.g.q.d_2<Page> pages = l();

    public static final class Builder extends c.d.g.m.b_2<PageBundle, PageBundle.Builder> implements PageBundleOrBuilder {
        private Builder() {
            super(PageBundle.DEFAULT_INSTANCE);
        }
    }

    private PageBundle() {
    }

    static {
        DEFAULT_INSTANCE.i();
    }

    public static c.d.g.b0<PageBundle> parser() {
        return DEFAULT_INSTANCE.g();
    }

    public Page getPages(int i) {
        return pages.get(i);
    }

    @Override
    protected final Object a(c.d.g.m.j_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PageBundle();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.pages.y();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                c.d.g.m.k_2 visitor = (c.d.g.m.k_2) arg0;
                PageBundle other = (PageBundle) arg1;
                this.header = visitor.a(this.header, other.header);
                this.pages = visitor.a(this.pages, other.pages);
                if (visitor == c.d.g.m.i_2.a) {
                    this.bitField |= other.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                c.d.g.h_2 input = (c.d.g.h_2) arg0;
                c.d.g.k_2 extensionRegistry = (c.d.g.k_2) arg1;
                boolean done = false;
                // tag 10: header (field 1), tag 18: pages (field 2)
                while (!done) {
                    try {
                        try {
                            // Tags combine field number and wire type 2: field 1 gives 1<<3|2 =
                            // 10, field 2 gives 2<<3|2 = 18. Tag 0 ends input.
                            int tag = input.x();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // A repeated field-1 record merges into the header already held
                                // instead of replacing it, so its builder is taken before the
                                // field is overwritten.
                                c.d.g.h0.b_2 headerBuilder = this.header != null ? (c.d.g.h0.b_2) this.header.e() : null;
                                this.header = input.a(c.d.g.h0.r(), extensionRegistry);
                                if (headerBuilder != null) {
                                    headerBuilder.b(this.header);
                                    this.header = (c.d.g.h0) headerBuilder.l();
                                }
                            } else if (tag == 18) {
                                // When z() is false, the list is swapped for a new one from
                                // c.d.g.m.a before adding.
                                if (!this.pages.z()) {
                                    this.pages = c.d.g.m.a(this.pages);
                                }
                                this.pages.add(input.a(Page.parser(), extensionRegistry));
                            } else if (!input.e(tag)) {
                                done = true;
                            }
                        } catch (c.d.g.r e) {
                            // The partly filled message is attached to the error before it is
                            // rethrown unchecked.
                            e.a(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            c.d.g.r invalid = new c.d.g.r(e2.getMessage());
                            invalid.a(this);
                            throw new RuntimeException(invalid);
                        }
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // Parsed data lives in this; the returned value is always the default instance.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked with the volatile field, so the parser is built at most once.
                if (PARSER == null) {
                    synchronized (PageBundle.class) {
                        if (PARSER == null) {
                            PARSER = new c.d.g.m.c_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void a(c.d.g.i_2 output) throws IOException {
        if (this.header != null) {
            output.b(1, getHeader());
        }
        for (int i = 0; i < this.pages.size(); i++) {
            output.b(2, this.pages.get(i));
        }
    }

    @Override
    public int d() {
        int i = this.g0;
        // A value of -1 means the size is not yet computed; the first result is cached in g0.
        if (i != -1) {
            return i;
        }
        int size = this.header != null ? c.d.g.i_2.c(1, getHeader()) + 0 : 0;
        for (int i2 = 0; i2 < this.pages.size(); i2++) {
            size += c.d.g.i_2.c(2, this.pages.get(i2));
        }
        this.g0 = size;
        return size;
    }

    public int getPagesCount() {
        return this.pages.size();
    }

    public c.d.g.h0 getHeader() {
        c.d.g.h0 header = this.header;
        // A missing header reads as c.d.g.h0.p(), never null, yet is not written out.
        return header == null ? c.d.g.h0.p() : header;
    }
}
