/*
 * Forwards each property change to its StatusComponent as pending text, casting the value to
 * String; a value of any other type throws ClassCastException.
 */
package unnamed;

public final class StringSettingListener implements PropertyListener
{
    public final StatusComponent target;

    public void propertyChanged(String name, Object value)
    {
        StatusComponent.accessSetPendingText(target, (String)value);
    }

    public StringSettingListener(StatusComponent target)
    {
        this.target = target;
    }
}// StringSettingListener
