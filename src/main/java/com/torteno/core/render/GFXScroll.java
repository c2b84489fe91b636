/*
 * Wraps one child object in a vertical scrolling viewport with a drag bar at its right edge. The
 * fire method sends pointer events either to the child or to scrolling. A press in the bar column
 * drags the bar, and a press elsewhere that the child does not handle drags the content. On
 * release a fling starts, with its speed taken from a 16-slot ring of recent pointer times and y
 * values, and each later fire call slows it. translateTo keeps the child's y within the scrollable
 * range, and render clips the child to these bounds and draws a three-part bar that follows the
 * child's y.
 */
package com.torteno.core.render;

public class GFXScroll extends GFXObject
{
    public GFXScroll(GFXScroll.TexArea tex)
    {
        this(tex, null);
    }

    public GFXScroll(GFXScroll.TexArea tex, GFXObject object)
    {
        this.tex = tex;
        this.object = object;
        this.clip = new Clip();
        status = Status.NORMAL;
        scrollDecelerating = false;

        pointerIndex = 0;
        // Ring buffer of pointer samples written at the end of every fire call; pointerIndex
        // always points at the newest slot.
        pointerTimes = new long[16];
        pointerYs = new float[pointerTimes.length];
    }

    public GFXScroll.TexArea getTex()
    {
        return tex;
    }

    public void setTex(GFXScroll.TexArea tex)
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

    public int getBarWidth()
    {
        // The bar column is as wide as the middle texture slice; fire uses it for hit testing and
        // render uses it to place the bar.
        return tex.wMid;
    }

    public int getBarHeight()
    {
        int barHeight;

        if ((object != null) && (object.getHeight() > 0))
        {
            // The bar height is the visible fraction of the track: a 200-high view over 800 of
            // content gives 200*200/800 = 50.
            barHeight = (int)(getHeight()*getHeight()/object.getHeight());

            // The height is raised to at least the two cap heights, so the top and end pieces
            // never overlap.
            if (barHeight < tex.hTop + tex.hEnd)
            {
                barHeight = tex.hTop + tex.hEnd;
            }
        }
        else
        {
            // With no child, or a child of zero height, there is no bar.
            barHeight = 0;
        }

        return barHeight;
    }

    @Override
    public void pack()
    {
        if (object != null)
        {
            object.pack();
        }
    }

    @Override
    public boolean fire(Listener listener, float x, float y, boolean pressed)
    {	
        boolean handled;

        long time = System.nanoTime();
        // Seconds since the previous fire call; only the deceleration step uses it, and that step
        // cannot run on the first call.
        float dt = (time - lastTime) / 1000000000.0f;

        if (isVisible() && (object != null))
        {
            //
            // calculate scroll area
            //

            int direction;

            // Scrolling is possible only when the content is taller than the view; otherwise every
            // event goes to the child.
            if (object.getHeight() > getHeight())
            {
                // A point in the rightmost bar-width column, measured from this object's x, means
                // a bar drag.
                if (x - getX() >= getWidth() - getBarWidth())
                {
                    direction = -1;
                }
                else if (object.fire(listener, x - getX(), y - getY(), pressed))
                {
                    // The child consumed the event, so no scrolling happens.
                    direction = 0;
                }
                else
                {
                    // An unhandled point over the content means the content itself is dragged.
                    direction = 1;
                }
            }
            else
            {	
                // The child's result is ignored here, because there is nothing to scroll.
                object.fire(listener, x - getX(), y - getY(), pressed);

                direction = 0;
            }

            //
            // scroll control
            //

            if (direction != 0)
            {
                if ((status == Status.NORMAL) || (status == Status.ROLLOVER))
                {
                    // A drag starts only on a press that contains accepts; otherwise the state
                    // becomes rollover.
                    if (pressed && contains(x, y))
                    {
                        //
                        // pressed
                        //

                        scrollDirection = direction;
                        scrollDecelerating = false;
                        // The press point and the child's y at that moment are anchors, so each
                        // drag step is absolute and does not pile up errors.
                        pointerY0 = y;
                        scrollY0 = object.getY();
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
                    // Release ends the drag and turns the recent pointer motion into a fling
                    // velocity.
                    if (!pressed)
                    {
                        //
                        // decelerate
                        //

                        scrollDecelerating = true;
                        // The target is 160000000 ns (160 ms) before now, so the velocity reflects
                        // the last moments of the drag.
                        long xTime = time - 160000000L;
                        long minDifference = Long.MAX_VALUE;
                        int index = pointerIndex;

                        for (int i = 0; i < pointerTimes.length; i++)
                        {
                            // Walks all 16 slots backwards from the newest and keeps the sample
                            // whose time is closest to the target.
                            long difference = Math.abs(xTime - pointerTimes[(pointerTimes.length + pointerIndex - i)%pointerTimes.length]);

                            if (difference < minDifference)
                            {
                                index = (pointerTimes.length + pointerIndex - i)%pointerTimes.length;
                                minDifference = difference;
                            }
                        }

                        // Example: a drag of 80 px over the chosen 0.16 s gives a velocity of 500
                        // px/s.
                        float duration = (time - pointerTimes[index]) / 1000000000.0f;
                        float dy = y - pointerYs[index];

                        if (scrollDirection == -1)
                        {
                            // Converts bar movement into content movement, scaled by the
                            // scrollable content range over the free bar track and negated because
                            // moving the bar down moves the content up. With view 200, content 800
                            // and bar 50, a 10 px bar move gives -10*600/150 = -40.
                            dy = -1 * dy * (object.getHeight() - getHeight()) / (getHeight() - getBarHeight());
                        }

                        scrollVelocityY = dy / duration;

                        status = Status.NORMAL;
                    }
                    else
                    {
                        //
                        // scroll
                        //

                        float dy = y - pointerY0;

                        if (scrollDirection == -1)
                        {
                            dy = -1 * dy * (object.getHeight() - getHeight()) / (getHeight() - getBarHeight());
                        }

                        // translateTo clamps the value, so a drag past either end stops at the
                        // limit.
                        translateTo(scrollY0 + dy);
                    }
                }
            }

            // The event counts as handled whenever this object is visible with a child, even if
            // nothing moved.
            handled = true;
        }
        else
        {
            // Hidden, or without a child, the press state is dropped so a drag cannot resume
            // later.
            status = Status.NORMAL;

            handled = false;
        }

        //
        // deceleration
        //

        if (scrollDecelerating)
        {
            // A fixed 2.64 px/s is taken from the speed on each fire call, not per second.
            float reduction = 4.4f * 0.6f;
            float speed = Math.abs(scrollVelocityY); 

            if (speed > reduction)
            {
                // Lowers the magnitude by the reduction and keeps the sign: -500 becomes -497.36.
                scrollVelocityY -= (scrollVelocityY * reduction) / speed;

                // Moves by the current velocity times the time since the previous call.
                float dy = scrollVelocityY * dt;

                translateTo(object.getY() + dy);
            }
            else
            {
                // The fling stops once the speed is at or below one reduction step.
                scrollDecelerating = false;
            }
        }

        //
        // pointer
        //

        lastTime = time;
        // A sample is recorded on every call, hidden or not, so the ring always holds the latest
        // pointer history.
        pointerIndex = (pointerIndex + 1)%pointerTimes.length;
        pointerTimes[pointerIndex] = time;
        pointerYs[pointerIndex] = y;

        return handled;
    }

    private void translateTo(float y)
    {
        // A positive y would leave a gap above the content, so the top is pinned at 0 and any
        // fling stops.
        if (y > 0)
        {
            y = 0;
            scrollDecelerating = false;
        }
        else
        {
            // The negative overflow: a 200 view over 800 of content allows y from -600 to 0.
            float dh = getHeight() - object.getHeight();

            // Content that fits is always pinned to the top.
            if (dh >= 0)
            {
                y = 0;
                scrollDecelerating = false;
            }
            else if (y < dh)
            {
                // Clamping at the bottom limit also stops the fling.
                y = dh;
                scrollDecelerating = false;
            }
        }

        object.setY(y);
    }

    @Override
    public void render(ScreenBUF buffer, float dx, float dy)
    {
        if (object != null)
        {
            //
            // object
            //

            clip.setMinX(Math.round(getX() + dx));
            // The max edges are inclusive pixels, hence the -1.
            clip.setMaxX(Math.round(getX() + dx + getWidth() - 1));
            clip.setMinY(Math.round(getY() + dy));
            clip.setMaxY(Math.round(getY() + dy + getHeight() - 1));

            // The clip is set only while the child draws and is cleared afterwards, so the bar and
            // later items are not cut.
            buffer.setClip(clip);

            object.render(buffer, getX() + dx, getY() + dy);

            buffer.setClip(null);

            //
            // bar
            //

            if ((tex != null) && (object.getHeight() > getHeight()))
            {
                int barHeight = getBarHeight();
                int halfBarHeight = barHeight / 2;
                // Maps the child's y from [overflow, 0] onto [0, track]: y -300 with view 200,
                // content 800 and bar 50 gives 150*-300/-600 = 75.
                int barY = (int)((getHeight() - barHeight)*object.getY() / (getHeight() - object.getHeight()));
                // Each texture array is indexed by status ordinal, so it needs one entry per
                // Status value.
                int index = status.ordinal();
                int x = (int)(getX() + dx + getWidth() - getBarWidth());
                // y is the bar's vertical centre; the pieces below are placed from it.
                int y = (int)(getY() + dy + barY + halfBarHeight);

                // The middle slice is stretched between the caps only when the bar is taller than
                // both caps together.
                if (barHeight > tex.hTop + tex.hEnd)
                {
                    buffer.addTexItem(x, y - halfBarHeight + tex.hTop, tex.wMid, barHeight - tex.hTop - tex.hEnd, tex.xMids[index], tex.yMids[index], tex.wMid, tex.hMid, getColorModifier());
                }

                buffer.addTexItem(x, y - halfBarHeight, tex.xTops[index], tex.yTops[index], tex.wTop, tex.hTop, getColorModifier());
                buffer.addTexItem(x, y + halfBarHeight - tex.hEnd, tex.xEnds[index], tex.yEnds[index], tex.wEnd, tex.hEnd, getColorModifier());
            }
        }
    }

    /**
     * Three vertical bar slices (top, middle and end), each with one x and y texture position per
     * Status and a single width and height.
     */
    public static class TexArea
    {
        public int[] xTops;
        public int[] yTops;
        public int wTop;
        public int hTop;

        public int[] xMids;
        public int[] yMids;
        public int wMid;
        public int hMid;

        public int[] xEnds;
        public int[] yEnds;
        public int wEnd;
        public int hEnd;

        /**
         * The default arrays hold one entry per status, with all sizes zero.
         */
        public TexArea()
        {
            this(new int[Status.values().length], new int[Status.values().length], 0, 0,
                    new int[Status.values().length], new int[Status.values().length], 0, 0,
                    new int[Status.values().length], new int[Status.values().length], 0, 0);
        }

        /**
         * The arrays are kept by reference, not copied.
         */
        public TexArea(
                int[] xTops, int[] yTops, int wTop, int hTop,
                int[] xMids, int[] yMids, int wMid, int hMid,
                int[] xEnds, int[] yEnds, int wEnd, int hEnd)
        {
            this.xTops = xTops;
            this.yTops = yTops;
            this.wTop = wTop;
            this.hTop = hTop;

            this.xMids = xMids;
            this.yMids = yMids;
            this.wMid = wMid;
            this.hMid = hMid;

            this.xEnds = xEnds;
            this.yEnds = yEnds;
            this.wEnd = wEnd;
            this.hEnd = hEnd;
        }

        @Override
        public TexArea clone()
        {
            // clone copies every array, so later edits to the copy do not reach the original.
            TexArea tex = new TexArea();

            tex.xTops = new int[xTops.length];

            for (int i = 0; i < tex.xTops.length; i++)
            {
                tex.xTops[i] = xTops[i];
            }

            tex.yTops = new int[yTops.length];

            for (int i = 0; i < tex.yTops.length; i++)
            {
                tex.yTops[i] = yTops[i];
            }

            tex.wTop = wTop;
            tex.hTop = hTop;

            tex.xMids = new int[xMids.length];

            for (int i = 0; i < tex.xMids.length; i++)
            {
                tex.xMids[i] = xMids[i];
            }

            tex.yMids = new int[yMids.length];

            for (int i = 0; i < tex.yMids.length; i++)
            {
                tex.yMids[i] = yMids[i];
            }

            tex.wMid = wMid;
            tex.hMid = hMid;

            tex.xEnds = new int[xEnds.length];

            for (int i = 0; i < tex.xEnds.length; i++)
            {
                tex.xEnds[i] = xEnds[i];
            }

            tex.yEnds = new int[yEnds.length];

            for (int i = 0; i < tex.yEnds.length; i++)
            {
                tex.yEnds[i] = yEnds[i];
            }

            tex.wEnd = wEnd;
            tex.hEnd = hEnd;

            return tex;
        }
    }

    public enum Status
    {
        NORMAL,
        ROLLOVER,
        PRESSED
    }

    private GFXScroll.TexArea tex;

    private GFXObject object;
    private Clip clip;

    /**
     * The ordinal chooses the texture row used for the bar.
     */
    private Status status;

    /**
     * -1 while dragging the bar, 1 while dragging the content.
     */
    private int scrollDirection;
    private float pointerY0;
    private float scrollY0;
    /**
     * Fling speed in pixels per second, applied only while scrollDecelerating is set.
     */
    private float scrollVelocityY;
    private boolean scrollDecelerating;

    private int pointerIndex;
    private long[] pointerTimes;
    private float[] pointerYs;

    /**
     * Time of the previous fire call in nanoseconds.
     */
    private long lastTime;
}
