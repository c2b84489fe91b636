/*
 * A spinner that steps through an array of strings, with a decrement button on the left, an
 * increment button on the right and a centred label between them. Both buttons report to one
 * internal listener, which moves the selection by one and raises a change flag. After both buttons
 * have handled the event, fire passes the change on as a single handle call on the caller's
 * listener, with this select as the source. setSelection checks the index and keeps the label text
 * and the buttons' enabled state matched to the data and the enabled flag.
 */
package com.torteno.core.render;

public class GFXSelect extends GFXObject
{
    public GFXSelect(GFXButton.TexArea decTex, GFXButton.TexArea incTex, BitmapFont labelFont)
    {
        this(decTex, incTex, labelFont, 0);
    }

    public GFXSelect(GFXButton.TexArea decTex, GFXButton.TexArea incTex, BitmapFont labelFont, int labelWidth)
    {
        decButton = new GFXButton(decTex);
        // Ids 0 and 1 let the shared listener tell the buttons apart.
        decButton.setId(0);
        decButton.pack();

        incButton = new GFXButton(incTex);
        incButton.setId(1);
        incButton.pack();

        label = new GFXLabel(labelFont);
        label.setTextWidth(labelWidth);
        // The label is offset vertically by half the difference between the decrement texture's w
        // and the font's line height.
        label.setY((decTex.w - labelFont.getLineHeight())/2);
        label.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);

        listener = new Listener()
        {
            @Override
            public void handle(GFXObject object)
            {				
                // The cast expects every sender to carry an Integer id, which only the two buttons
                // do.
                int id = (Integer)object.getId();

                if (id == 0)
                {
                    // setSelection throws outside the data range; at the limits the matching
                    // button is disabled, which prevents that.
                    setSelection(selection - 1);
                }
                else
                {
                    setSelection(selection + 1);
                }

                // Notification waits until fire, so the outer listener is called once after both
                // buttons have run.
                change = true;
            }
        };

        // -1 means no selection, which is the only value allowed while there is no data.
        selection = -1;
        data = null;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        // The end buttons stay disabled at the limits, as setSelection leaves them.
        this.enabled = enabled;
        setSelection(selection);
    }

    public int getSelection()
    {
        return selection;
    }

    public void setSelection(int selection)
    {
        // With data of length 3, only 0 to 2 are accepted; without data, only -1.
        if (((data == null) && (selection != -1)) 
                || ((data != null) && ((selection < 0) || (selection >= data.length))))
        {
            throw new IllegalArgumentException("Illegal Selection: " + selection);
        }

        this.selection = selection;

        if (data != null)
        {
            label.setText(data[selection]);
            // Decrement is possible only above the first entry, and increment only below the last.
            decButton.setEnabled(enabled && selection > 0);
            incButton.setEnabled(enabled && selection < data.length - 1);
        }
        else
        {
            label.setText("");
            decButton.setEnabled(false);
            incButton.setEnabled(false);
        }
    }

    public int getLabelWidth()
    {
        return label.getTextWidth();
    }

    public void setLabelWidth(int labelWidth)
    {
        label.setTextWidth(labelWidth);
    }

    public int getLabelColor()
    {
        return label.getColor();
    }

    public void setLabelColor(int color)
    {
        label.setColor(color);
    }

    public int getIncDecWidth()
    {
        // The button widths are summed and then rounded to an int.
        return Math.round(decButton.getWidth() + incButton.getWidth());
    }

    public String[] getData()
    {
        return data;
    }

    public void setData(String[] data)
    {
        // Resets to the first entry; a null or empty array leaves no data and the selection -1.
        this.data = (data != null && data.length == 0) ? null : data;
        setSelection(this.data != null ? 0 : -1);
    }

    @Override
    public void pack()
    {
        // The label's text width fills the space between the two buttons.
        setWidth(decButton.getWidth() + incButton.getWidth() + label.getTextWidth());
        setHeight(decButton.getHeight());
    }

    @Override
    public boolean fire(Listener listener, float x, float y, boolean pressed)
    {
        boolean handled;

        if (isVisible())
        {			
            if (decButton.fire(this.listener, x - getX(), y - getY(), pressed))
            {
                handled = true;
            }
            else
            {
                handled = false;
            }

            // The increment button sits at the right edge, so the point is shifted by that
            // button's left x.
            if (incButton.fire(this.listener, x - getX() - (getWidth() - incButton.getWidth()), y - getY(), pressed))
            {
                handled = true;
            }

            // Clearing the flag before the call means each change is reported only once.
            if (change)
            {
                change = false;

                listener.handle(this);
            }
        }
        else
        {
            handled = false;
        }

        return handled;
    }

    @Override
    public void render(ScreenBUF buffer, float dx, float dy)
    {
        decButton.render(buffer, getX() + dx, getY() + dy);
        // The drawing positions match the offsets used by fire, so hits and visuals line up.
        incButton.render(buffer, getX() + dx + getWidth() - incButton.getWidth(), getY() + dy);
        label.render(buffer, getX() + dx + decButton.getWidth(), getY() + dy);
    }

    private GFXButton decButton;
    private GFXButton incButton;

    private GFXLabel label;

    private Listener listener;

    private int selection;
    private String[] data;

    private boolean change = false;

    private boolean enabled = true;
}
