/*
 * Forwards each property change to its StatusComponent's busy state, casting the value to Boolean;
 * a value of any other type throws ClassCastException.
 */
package unnamed;

public final class BooleanSettingListener implements PropertyListener
{
    public final StatusComponent target;

    public void propertyChanged(String name, Object value)
    {
        StatusComponent.accessSetBusy(target, (Boolean)value);
    }

    public BooleanSettingListener(StatusComponent target)
    {
        this.target = target;
    }
}// BooleanSettingListener
