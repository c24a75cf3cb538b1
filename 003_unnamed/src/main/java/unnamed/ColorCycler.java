/*
 * Background thread that animates a ColorLabel. When paintMode is 3, each pass advances the
 * label's animationStep by 10. When paintMode is 4 and a gradient is set, each pass sets the
 * foreground to a blend of the gradient's two colours that swings back and forth along a cosine.
 * Every pass then repaints the label and sleeps for its animationDelay.
 */
package unnamed;

import java.awt.Color;

class ColorCycler extends Thread
{
 final ColorLabel target;
 double phase = 0.0;
 ColorCycler(ColorLabel panel)
 {
  super();
  target = panel;
 }

 @Override
 public
 void run()
 {
  // Whether getArgs returns non-null decides two things: whether animating is tested before the
  // first pass, and whether an interrupt ends the loop.
  boolean set = FileUtils2.getArgs() != null;
  // with the flag set the running state is checked before the first frame, else only after it
  for(boolean check = set; !check || target.animating; check = true)
  {
   if(target.paintMode == 3)
   {
    target.animationStep += 10;
   }
   else if((target.paintMode == 4) && (target.gradient != null))
   {
    // A step of pi/10 gives twenty passes per full swing. At phase 0, cos is 1 and the colour is
    // pure colour1; at phase pi it is pure colour2.
    phase += 0.3141592653589793;
    double t = Math.cos(phase);
    double st = 0.5 * (1.0 + t), s1t = 0.5 * (1.0 - t);
    // Wrapping keeps phase small without changing its cosine.
    phase %= Math.PI * 2.0;
    Color a = target.gradient.getColor1(), b = target.gradient.getColor2();
    int r = (int)(a.getRed() * st + b.getRed() * s1t),
     g = (int)(a.getGreen() * st + b.getGreen() * s1t),
     c = (int)(a.getBlue() * st + b.getBlue() * s1t);
    // The weights st and s1t always sum to 1, so each channel stays inside 0..255. The clamps
    // guard the Color constructor anyway.
    r = Math.max(r, 0); g = Math.max(g, 0); c = Math.max(c, 0);
    r = Math.min(r, 255); g = Math.min(g, 255); c = Math.min(c, 255);
    a = new Color(r, g, c);
    target.setForeground(a);
   }
   target.repaint();
   try
   {
    sleep(target.animationDelay);
   }
   catch(InterruptedException e)
   {
   	// Without the flag, an interrupt is swallowed and the loop keeps running.
   	if(set)
   	{
   	 break;
   	}
   }
  }
 }

}
