import org.junit.Test;
public class FlowScratch {
	@Test
	public void flow() throws Exception {
		Play p = new Play();
		p.toMenu();
		p.fire();
		p.fire();
		StringBuilder sb = new StringBuilder();
		int last = -100;
		for (int i = 0; i < 8000; i++) {
			p.frames(1);
			if (p.host.pageState != last) { last = p.host.pageState; sb.append(last + "(aT" + BattleScene.actionType + ",a" + BattleScene.attempts + ",l" + BattleScene.levelIndex + ") "); }
			if (last == 17 && p.host.frameCounter > 6) p.fire();
			if (last == 18) { System.out.println(sb); System.out.println("soft " + p.host.leftSoftKey + "/" + p.host.rightSoftKey); p.left(); p.frames(3); System.out.println("after retry page " + p.host.pageState + " a" + BattleScene.attempts); break; }
		}
		System.out.println(sb);
	}
}
