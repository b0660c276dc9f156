/*
 * Plays both stages through to their bosses on one running GameScreen. reachTarget pushes the
 * score to the stage target with a prepared dead enemy, then waits for the blockers to land and
 * the boss controller to join. bombBoss finishes the boss with one bomb, and skipStory jumps the
 * story box to its end. The test chains these helpers, so each one expects the state left by the
 * one before.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bosses, the stage change and the next round. */
public class BossTest
{
	GameScreen game;

	/** Reaches the stage target through a scored kill; the blockers land and the boss joins. */
	void reachTarget(final int stage)
	{
		// The target comes from a private table read by reflection, indexed by stage from 1 and by
		// difficulty; stage 1 at difficulty 0 reads STAGE_TARGETS[0][0].
		final int target = ((int[][]) Phone.field(game, "STAGE_TARGETS"))[stage - 1][game.difficulty];
		Phone.ui(new Runnable() { public void run() {
			PatrolEnemy dead = new PatrolEnemy(game, 10, 10);
			dead.dead = true;
			// One point short, so the dead enemy scored on the next collision tick is what crosses
			// the target; invulnerability keeps spawned enemies from costing a life meanwhile.
			game.score = target - 1;
			game.hero.invulnerable = true;
			game.enemyGroup.add(dead);
		} });
		Phone.waitFor("the blockers", new Phone.Check() { boolean ok() { return game.bossActive; } }, 1000);
		assertEquals(0, game.bossA.state);
		assertEquals(0, game.bossB.state);
		Phone.waitFor("the blockers landing", new Phone.Check() { boolean ok() { return game.background.scrollSpeed == 0; } }, 10000);
		// Each stage has two BOSS_POSITIONS entries; the entry at (stage - 1) * 2 gives the row
		// bossB lands on, with two pixels of slack.
		int row = GameScreen.BOSS_POSITIONS[(stage - 1) * 2][1];
		assertTrue("landed on row " + row + ": " + game.bossB.y, game.bossB.y >= row && game.bossB.y <= row + 2);
		// The boss controller must be the last sprite in the enemy group.
		assertTrue(game.enemyGroup.sprites.get(game.enemyGroup.count() - 1) == game.bossController);
	}

	/** The boss at its last point of health takes the bomb. */
	void bombBoss()
	{
		// With health at 1 one bomb is enough; the key is released afterwards so that holding it
		// does not drop further bombs.
		Phone.ui(new Runnable() { public void run() { game.bossController.health = 1; game.keyPressed('5'); } });
		Phone.waitFor("the bomb", new Phone.Check() { boolean ok() { return game.bossController.health <= 0; } }, 1000);
		Phone.ui(new Runnable() { public void run() { game.keyReleased('5'); } });
	}

	void skipStory()
	{
		Phone.waitFor("the story box", new Phone.Check() { boolean ok() { return game.messageBox.visible; } });
		// An offset equal to the content height counts as read through, so play (state 1) starts
		// without waiting for the scroll.
		Phone.ui(new Runnable() { public void run() { game.messageBox.scrollOffset = game.messageBox.contentHeight; } });
		Phone.waitFor("play", new Phone.Check() { boolean ok() { return game.state == 1; } });
	}

	@Test
	public void bossesEndTheStagesAndTheRound()
	{
		game = Phone.play();
		reachTarget(1);
		assertTrue(game.bossController instanceof BossOne);
		bombBoss();
		// After the boss, phase 1 lasts until six bonuses are counted; then the stage timer runs
		// the fade into the stage 2 intro (state 7).
		Phone.waitFor("the gunholes", new Phone.Check() { boolean ok() { return game.phase == 1 && game.bonusCount == 6; } }, 10000);
		Phone.waitFor("the fade", new Phone.Check() { boolean ok() { return game.stageTimer > 0; } }, 5000);
		Phone.waitFor("stage 2", new Phone.Check() { boolean ok() { return game.stage == 2 && game.state == 7; } }, 5000);
		// The finished stage's points, kept in previousScore, must come to at least 2000.
		assertTrue("the stage bonus", game.previousScore >= 2 * 1000);
		assertFalse(game.bossActive);
		skipStory();
		assertEquals(2, game.stage);

		reachTarget(2);
		assertTrue(game.bossController instanceof BossTwo);
		// Shot type 9 in the effect layer is a missile burst; BossTwo gets up to 20 s to fire one
		// onto a blocker.
		Phone.waitFor("a missile bursting on a blocker", new Phone.Check() { boolean ok() {
			ObjectList shots = game.effectLayer.sprites;
			for (int i = 0; i < shots.size; i++)
			{
				if (((Shot) shots.get(i)).type == 9)
				{
					return true;
				}
			}
			return false;
		} }, 20000);
		bombBoss();
		// After the second boss the game returns to the title (state 0), with the ending flag set,
		// the intro back at mode 1 and the stage back at 1.
		Phone.waitFor("the title again", new Phone.Check() { boolean ok() { return game.state == 0; } }, 15000);
		assertTrue("the ending lines", game.allStagesCleared);
		assertEquals(1, game.intro.mode);
		assertEquals(1, game.stage);

		// Key 1 at the title starts the next round, which runs the intro and the story again.
		Phone.key('1');
		skipStory();
		assertEquals("the next round one difficulty higher", 1, game.difficulty);
	}
}
