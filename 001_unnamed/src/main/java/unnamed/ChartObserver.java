package unnamed;

import java.util.EventListener;

public interface ChartObserver extends EventListener {
	void onEventA(ModelEvent event);

	void onEventB(ModelEvent event);

	void onEventC(ModelEvent event);

	void onEventD(ModelEvent event);

	void onEventE(ModelEvent event);

	void onEventF(ModelEvent event);

	void onEventG(ModelEvent event);

	void onEventH(ModelEvent event);

	void onEventI(ModelEvent event);

	void onEventJ(ModelEvent event);

	void onEventK(ModelEvent event);

	void onEventL(ModelEvent event);

	void forwardEventM(ModelEvent event);

	void onEventN(ModelEvent event);

	void forwardEventO(ModelEvent event);

	void forwardEventP(ModelEvent event);

	void onEventQ(ModelEvent event);

	void forwardEventR(ModelEvent event);

	void onEventS(ModelEvent event);

	void onEventT(ModelEvent event);

	void onEventU(ModelEvent event);

	void onEventV(ModelEvent event);

	void onEventW(ModelEvent event);
}
