package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Carries a drag from a source component to a widget in any of the client's windows. Sources
 * report each drag event through DropletApp.registerTarget (a null component: no drag); from then
 * on this follows the source's mouse. A widget under the pointer is asked whether it takes the
 * dragged root part (onMousePress); one that does is told of the pointer over it (onMouseDrag),
 * of the drop on release (onMouseMove) and of the pointer leaving it or the drag ending
 * (onMouseRelease).
 */
public class DragHandler implements MouseListener, MouseMotionListener {
   public DropletApp app;
   public Component component;
   public Widget rootPart;
   public Object dragData;
   public Widget target;
   public Vector sources = new Vector();

   public DragHandler(DropletApp app) {
      this.app = app;
   }

   public void setComponent(Component component) {
      // A null component ends any drag in progress: the current target gets onMouseRelease.
      if (component == null) {
         leaveTarget();
      } else if (!sources.contains(component)) {
         sources.addElement(component);
         component.addMouseListener(this);
         component.addMouseMotionListener(this);
      }
      this.component = component;
   }

   public void setRootPart(Widget rootPart) {
      this.rootPart = rootPart;
   }

   public Widget getRootPart() {
      return rootPart;
   }

   public void setDragData(Object dragData) {
      this.dragData = dragData;
   }

   private void leaveTarget() {
      if (target != null) {
         target.onMouseRelease();
         target = null;
      }
   }

   public void mouseDragged(MouseEvent e) {
      // Events from any other source, or with no root part, are ignored.
      if (component != e.getComponent() || rootPart == null) {
         return;
      }
      Point screen = screenPoint(e);
      Widget over = widgetAt(screen);
      // On a change of widget, the old target is told it was left before the new one is asked. A
      // widget that refuses is asked again on every drag event over it.
      if (over != target) {
         leaveTarget();
         if (over != null && over.onMousePress(this)) {
            target = over;
         }
      }
      if (target != null) {
         Point p = local(target, screen);
         target.onMouseDrag(this, p.x, p.y);
      }
   }

   public void mouseReleased(MouseEvent e) {
      if (component != e.getComponent()) {
         return;
      }
      if (target != null) {
         Point p = local(target, screenPoint(e));
         // The drop comes first, so the target sees onMouseMove and then onMouseRelease.
         target.onMouseMove(this, p.x, p.y);
      }
      leaveTarget();
      // Further events from this source are ignored until registerTarget sets a component again.
      component = null;
   }

   private static Point screenPoint(MouseEvent e) {
      // getLocationOnScreen throws IllegalComponentStateException if the component is not showing.
      Point p = e.getComponent().getLocationOnScreen();
      p.translate(e.getX(), e.getY());
      return p;
   }

   private static Point local(Widget w, Point screen) {
      Point origin = w.getComponent2().getLocationOnScreen();
      return new Point(screen.x - origin.x, screen.y - origin.y);
   }

   // The widget whose component is deepest under the screen point, in the main frame or a window.
   private Widget widgetAt(Point screen) {
      Vector windows = new Vector();
      // The main frame comes first, then windows in app.windows order. The first showing window
      // that contains the point wins, even if another lies above it.
      windows.addElement(app.getFrame());
      for (Enumeration e = app.windows.elements(); e.hasMoreElements();) {
         windows.addElement(((DropletWindow) e.nextElement()).getWindow());
      }
      for (int i = 0; i < windows.size(); i++) {
         Window w = (Window) windows.elementAt(i);
         if (w == null || !w.isShowing()) {
            continue;
         }
         Point origin = w.getLocationOnScreen();
         Component c = w;
         int x = screen.x - origin.x, y = screen.y - origin.y;
         if (!c.contains(x, y)) {
            continue;
         }
         // getComponentAt returns the container itself when no child is at the point, which ends
         // the descent. A point at (50, 40) over a child at (10, 20) becomes (40, 20) in that
         // child.
         while (c instanceof Container) {
            Component child = ((Container) c).getComponentAt(x, y);
            if (child == null || child == c) {
               break;
            }
            x -= child.getX();
            y -= child.getY();
            c = child;
         }
         return Widget.findWidget(c);
      }
      return null;
   }

   public void mouseClicked(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mouseMoved(MouseEvent e) {
   }
}
