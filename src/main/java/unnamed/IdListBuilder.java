/*
 * Fluent builder over an IdList message that starts from IdList.defaultInstance(). Each setter,
 * adder or clear method first checks the inherited isBuilt flag. If the flag is set, the method
 * calls copyOnWrite and clears it. It then forwards to the matching static IdList method on
 * this.instance and returns this for chaining.
 */
package unnamed;

public final class IdListBuilder extends ProtoBuilder<IdList, IdListBuilder> implements ProtoMessageView
{
    public IdListBuilder()
    {
        super(IdList.defaultInstance());
    }

    public final IdListBuilder addAllItems(Iterable<? extends ItemEntry> items)
    {
        // Because isBuilt is cleared right after copyOnWrite, only the first change after a build
        // makes that call; later changes go straight to the instance.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.addAllItems(this.instance, items);
        return this;
    }

    public final IdListBuilder setStatus(int status)
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.setStatus(this.instance, status);
        return this;
    }

    public final IdListBuilder addAllIds(Iterable<? extends Long> ids)
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.addAllIds(this.instance, ids);
        return this;
    }

    public final IdListBuilder clearItems()
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.clearItems(this.instance);
        return this;
    }

    public final IdListBuilder addAllTimestamps(Iterable<? extends Long> timestamps)
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.addAllTimestamps(this.instance, timestamps);
        return this;
    }

    public final IdListBuilder clearTimestamps()
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.clearTimestamps(this.instance);
        return this;
    }

    public final IdListBuilder addAllEvents(Iterable<? extends EventEntry> events)
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.addAllEvents(this.instance, events);
        return this;
    }

    public final IdListBuilder setLevel(int level)
    {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IdList.setLevel(this.instance, level);
        return this;
    }

    /**
     * The token is ignored; this constructor behaves like the no-argument one.
     */
    public IdListBuilder(BuilderToken token)
    {
        super(IdList.defaultInstance());
    }
}
