/*
 * A two-state button that flips toggled on each completed press and release inside its bounds. It
 * draws one texture cell chosen from its status and toggled state, and an optional child on top.
 * fire moves the status from NORMAL or ROLLOVER to PRESSED on a press. A release while pressed
 * returns it to NORMAL, flips toggled and calls the listener. Leaving the area resets the status
 * to NORMAL unless the button is disabled. TexArea holds eight cells: four for untoggled, then
 * four for toggled, in Status order.
 */
package com.torteno.core.render;

public class GFXToggle extends GFXObject
{
    public GFXToggle(GFXToggle.TexArea tex)
    {
        this(tex, null);
    }

    public GFXToggle(GFXToggle.TexArea tex, GFXObject object)
    {
        this.tex = tex;
        this.object = object;
        status = Status.NORMAL;
        toggled = false;
    }

    public GFXToggle.TexArea getTex()
    {
        return tex;
    }

    public void setTex(GFXToggle.TexArea tex)
    {
        this.tex = tex;
    }

    public GFXObject getObject()
    {
        return object;
    }

    public void setObject(GFXObject object)
    {
        this.object = object;
    }

    public boolean isEnabled()
    {
        // Enabled is not a separate flag; it is read from the status.
        return status != Status.DISABLED;
    }

    public void setEnabled(boolean enabled)
    {
        if (enabled != isEnabled())
        {
            // Enabling always returns to NORMAL, which drops any press in progress.
            status = enabled ? Status.NORMAL : Status.DISABLED;
        }
    }

    public boolean isToggled()
    {
        return toggled;
    }

    public void setToggled(boolean toggled)
    {
        // A toggled state set here does not notify the listener.
        this.toggled = toggled;
    }

    @Override
    public void pack()
    {
        if (object != null)
        {
            object.pack();
        }

        if (tex != null)
        {
            // The size comes from the texture alone, not from the child.
            setWidth(tex.w);
            setHeight(tex.h);
        }
        else
        {
            setWidth(0);
            setHeight(0);
        }
    }

    @Override
    public boolean fire(Listener listener, float x, float y, boolean pressed)
    {	
        boolean handled = false;

        // Events are processed only while the button is visible and the point is inside it.
        if (isVisible() && contains(x, y))
        {
            //
            // logic
            //

            if (status != Status.DISABLED)
            {
                if ((status == Status.NORMAL) || (status == Status.ROLLOVER))
                {
                    if (pressed)
                    {
                        //
                        // pressed
                        //

                        status = Status.PRESSED;
                    }
                    else
                    {
                        //
                        // rollover
                        //

                        status = Status.ROLLOVER;
                    }
                }
                else if (status == Status.PRESSED)
                {
                    // Only a release inside the button while pressed completes the toggle; a
                    // release outside reaches the reset branch below without flipping.
                    if (!pressed)
                    {
                        //
                        // when released...
                        //

                        status = Status.NORMAL;
                        toggled = !toggled;

                        listener.handle(this);
                    }
                }

                // Handled only for an enabled button hit; a disabled button lets the event pass.
                handled = true;
            }
        }
        else if (status != Status.DISABLED)
        {
            // Moving outside cancels a press or rollover, but a disabled state is kept.
            status = Status.NORMAL;
        }

        return handled;
    }

    @Override
    public void render(ScreenBUF buffer, float dx, float dy)
    {
        if (tex != null)
        {	
            //
            // decode status
            //

            int index = status.ordinal();
            int offset;

            if (status == Status.PRESSED)
            {
                // While pressed, the opposite state is shown as a preview: untoggled and pressed
                // gives 2 + 4 = cell 6, the toggled PRESSED cell.
                offset = toggled ? 0 : Status.values().length;
            }
            else
            {
                // Otherwise toggled selects the second block: toggled ROLLOVER gives 1 + 4 = 5.
                offset = toggled ? Status.values().length : 0;
            }

            index += offset;

            //
            // render quad
            //

            buffer.addTexItem(getX() + dx, getY() + dy, tex.xs[index], tex.ys[index], tex.w, tex.h, getColorModifier());

            //
            // render object
            //

            if (object != null)
            {
                // The child is drawn at the button's origin, over the texture, and only when a
                // texture exists.
                object.render(buffer, getX() + dx, getY() + dy);
            }
        }
    }

    public static class TexArea
    {
        public int[] xs;
        public int[] ys;
        public int w;
        public int h;

        public TexArea()
        {
            // Two cells per status (untoggled and toggled), giving 8 entries.
            this(new int[Status.values().length*2], new int[Status.values().length*2], 0, 0);
        }

        public TexArea(int[] xs, int[] ys, int w, int h)
        {
            // The arrays are kept by reference, not copied.
            this.xs = xs;
            this.ys = ys;
            this.w = w;
            this.h = h;
        }

        @Override
        public TexArea clone()
        {
            // clone copies both arrays, so the copy can be edited on its own.
            GFXToggle.TexArea tex = new TexArea();

            tex.xs = new int[this.xs.length];

            for (int i = 0; i < tex.xs.length; i++)
            {
                tex.xs[i] = this.xs[i];
            }

            tex.ys = new int[this.ys.length];

            for (int i = 0; i < tex.ys.length; i++)
            {
                tex.ys[i] = this.ys[i];
            }

            tex.w = this.w;
            tex.h = this.h;

            return tex;
        }
    }

    public enum Status
    {
        NORMAL,
        ROLLOVER,
        PRESSED,
        DISABLED
    }

    private GFXToggle.TexArea tex;
    private GFXObject object;

    private Status status;
    private boolean toggled;
}
