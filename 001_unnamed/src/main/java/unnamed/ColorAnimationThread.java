/*
 * Animates an outlined label on its own thread. Each tick either advances the label's animation
 * step or, in gradient mode, blends its foreground between the gradient's two colours, then
 * repaints and sleeps for the label's delay. The loop stops once the label's animating flag is
 * cleared.
 */
package unnamed;

import java.awt.Color;

class ColorAnimationThread extends Thread {
   double phase = 0.0D;
   final OutlinedLabel target;

   ColorAnimationThread(OutlinedLabel target) {
      this.target = target;
   }

   @Override
   public void run() {
      int[] snapshot = FileUtils2.snapshot();
      // the first pass skips the animating check when there is no snapshot
      boolean checkAnimating = snapshot != null;
      while (true) {
         if (checkAnimating && !this.target.animating) {
            return;
         }

         if (this.target.paintMode == 3) {
            this.target.animationStep += 10;
         } else if (this.target.paintMode == 4 && this.target.gradient != null) {
            // pulse between the gradient's two colours
            this.phase += 0.31415926535897931D;
            // The phase advances by a tenth of pi per tick, so one full pulse takes 20 ticks; the
            // two weights always sum to 1, so phase 0 gives color1 and phase pi gives color2.
            double cos = Math.cos(this.phase);
            double weight1 = (1.0D + cos) / 2.0D;
            double weight2 = (1.0D - cos) / 2.0D;
            // Wrapping after the cosine is taken keeps the phase bounded without changing the
            // colour, since cosine repeats every two pi.
            this.phase %= 6.283185307179586D;
            Color color1 = this.target.gradient.getColor1();
            Color color2 = this.target.gradient.getColor2();
            int red = (int)(color1.getRed() * weight1 + color2.getRed() * weight2);
            int green = (int)(color1.getGreen() * weight1 + color2.getGreen() * weight2);
            int blue = (int)(color1.getBlue() * weight1 + color2.getBlue() * weight2);
            red = Math.min(Math.max(red, 0), 255);
            green = Math.min(Math.max(green, 0), 255);
            blue = Math.min(Math.max(blue, 0), 255);
            Color color = new Color(red, green, blue);
            this.target.setForeground(color);
         }

         this.target.repaint();
         try {
            Thread.sleep(this.target.animationDelay);
         } catch (InterruptedException e) {
            // An interrupt ends the thread only when a snapshot was taken; otherwise the loop goes
            // on.
            if (snapshot != null) {
               return;
            }
         }
         checkAnimating = true;
      }
   }
}
