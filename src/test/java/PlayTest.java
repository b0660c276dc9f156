/*
 * Drives the running game in play and checks each job by polling its fields. Covered are the
 * hero's movement limits and shots, spawning and scoring, and damage through hit points, shield
 * and lives to game over and the stored high score. Also covered are the bomb, the missile burst,
 * pickups and the HUD pixels. Most tests start from quietPlay, so that only the sprites a test
 * adds can touch the hero. Game state is changed inside Phone.ui, so changes land between the
 * game's own ticks on the event thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The play jobs: flying, enemies, damage, bomb, pickups and the HUD. */
public class PlayTest
{
	GameScreen game;

	void ui(Runnable action)
	{
		Phone.ui(action);
	}

	/** Play with no more spawns and no enemies left, so that nothing else touches the hero. */
	void quietPlay()
	{
		game = Phone.play();
		ui(new Runnable() { public void run() {
			// Row 3 of the game's own timers is stopped to end new enemies; the layers are cleared
			// in the same event, so nothing spawned meanwhile survives.
			game.stopTimer(null, 3);
			game.enemyGroup.sprites.clear();
			game.enemyBulletLayer.sprites.clear();
		} });
	}

	/** An enemy standing still at x, y. */
	PatrolEnemy enemy(int x, int y)
	{
		// Zero speeds keep the enemy where it is placed, so the hero or its shots meet it at known
		// coordinates.
		PatrolEnemy enemy = new PatrolEnemy(game, x, y);
		enemy.speedX = 0;
		enemy.speedY = 0;
		return enemy;
	}

	void press(final int keyCode)
	{
		ui(new Runnable() { public void run() { game.keyPressed(keyCode); } });
	}

	void release(final int keyCode)
	{
		ui(new Runnable() { public void run() { game.keyReleased(keyCode); } });
	}

	/** Holds the key until the hero stops moving. */
	void hold(int keyCode)
	{
		press(keyCode);
		// Polls every 300 ms and stops once two polls see the same position, meaning the hero has
		// reached a limit or an obstacle; after at most 20 polls, about 6 s, the key is released
		// either way.
		int x, y, polls = 0;
		do
		{
			x = game.hero.x;
			y = game.hero.y;
			Phone.sleep(300);
		}
		while ((x != game.hero.x || y != game.hero.y) && ++polls < 20);
		release(keyCode);
	}

	@Test
	public void heroMovesWithinItsLimitsAndFires()
	{
		quietPlay();
		final PatrolEnemy wall = enemy(30, game.hero.y);
		// State 0 makes the enemy a blocker that the hero cannot pass; against it at x 30 the hero
		// stops between 41 and 45.
		ui(new Runnable() { public void run() { wall.state = 0; game.enemyGroup.add(wall); } });
		hold(game.getKeyCode(Canvas.LEFT));
		assertTrue("blocked by the wall at " + game.hero.x, game.hero.x > 40 && game.hero.x <= 45);
		ui(new Runnable() { public void run() { game.enemyGroup.sprites.remove(wall); } });
		// Key 4 moves left like the LEFT action; with nothing in the way the hero stops at x 14.
		hold('4');
		assertEquals("the left limit", 14, game.hero.x);
		hold('6');
		assertEquals("the right limit", 119, game.hero.x);
		int y = game.hero.y;
		hold('2');
		// The top limit is not checked exactly, only that the hero rises to y 0 or above.
		assertTrue(game.hero.y < y && game.hero.y <= 0);
		hold('8');
		assertEquals("the bottom limit", 118, game.hero.y);

		// The hero keeps firing, so the last bullet in the layer is the newest; frame 0 is kind 1,
		// since FighterPlane shows frame kind - 1.
		final FighterPlane bullet = (FighterPlane) game.bulletLayer.sprites.get(game.bulletLayer.count() - 1);
		final int bulletY = bullet.y;
		assertEquals("the hero's main shot", 0, bullet.getCurrentFrame());
		Phone.waitFor("the bullet flying up", new Phone.Check() { boolean ok() { return bullet.y < bulletY; } }, 1000);

		// Two power pickups give shotLevel 1; a bullet with a nonzero speedX marks the spread
		// volley, since the main shot flies straight up.
		ui(new Runnable() { public void run() { game.hero.collect(1); game.hero.collect(1); } });
		assertEquals("two bullets a shot at power 2", 1, game.hero.shotLevel);
		Phone.waitFor("a spread volley", new Phone.Check() { boolean ok() {
			ObjectList list = game.bulletLayer.sprites;
			for (int i = 0; i < list.size; i++)
			{
				if (((FighterPlane) list.get(i)).speedX != 0)
				{
					return true;
				}
			}
			return false;
		} }, 3000);
	}

	@Test
	public void enemiesSpawnDieExplodeAndScore()
	{
		game = Phone.play();
		Phone.waitFor("a spawned enemy", new Phone.Check() { boolean ok() { return game.enemyGroup.count() > 0; } }, 4000);
		// Half of the stage 1 target at difficulty 0, read from the private table.
		final int half = ((int[][]) Phone.field(game, "STAGE_TARGETS"))[0][0] / 2;
		// Placed straight above the hero in the path of its main shot; invulnerability keeps
		// spawned enemies from ending the test early.
		final PatrolEnemy target = enemy(game.hero.x, 40);
		ui(new Runnable() { public void run() { game.hero.invulnerable = true; game.score = half - 1; game.enemyGroup.add(target); } });
		final boolean[] exploded = { false };
		// Explosions are looked for on every poll, so one that appeared earlier still counts when
		// the wait ends.
		Phone.waitFor("the enemy's end", new Phone.Check() { boolean ok() {
			ObjectList shots = game.effectLayer.sprites;
			for (int i = 0; i < shots.size; i++)
			{
				exploded[0] |= ((Shot) shots.get(i)).type == 1;
			}
			// The kill raises the score from half - 1 by the enemy's own score, crossing half the
			// target.
			return target.dead && game.score >= half - 1 + target.score;
		} }, 5000);
		assertTrue("an explosion", exploded[0]);
		assertTrue(target.health <= 0);
		// Crossing half the target switches spawnRates to its second mix, 50 and 80.
		int[] rates = (int[]) Phone.field(game, "spawnRates");
		assertEquals("the second mix from half the target", 50, rates[0]);
		assertEquals(80, rates[1]);
	}

	@Test
	public void hitsTakePointsShieldThenLivesUntilGameOver() throws Exception
	{
		quietPlay();
		ui(new Runnable() { public void run() {
			game.hero.invulnerable = false;
			// Kind 2 is an enemy bullet dealing 20, placed on the hero: 100 - 20 = 80.
			game.enemyBulletLayer.add(new FighterPlane(game, 2, game.hero.x, game.hero.y, 0, 0));
		} });
		Phone.waitFor("a hit", new Phone.Check() { boolean ok() { return game.hero.hitPoints < 100; } }, 1000);
		assertEquals(80, game.hero.hitPoints);

		// The shield takes the next three bullets; each round waits until its bullet is used up
		// before adding the next, so the hits never land together.
		ui(new Runnable() { public void run() { game.hero.collect(2); } });
		for (int hit = 1; hit <= 3; hit++)
		{
			ui(new Runnable() { public void run() {
				game.enemyBulletLayer.add(new FighterPlane(game, 2, game.hero.x, game.hero.y, 0, 0));
			} });
			Phone.waitFor("the bullet spent", new Phone.Check() { boolean ok() { return game.enemyBulletLayer.count() == 0; } }, 1000);
		}
		assertFalse("the shield took three hits", game.hero.shielded);
		assertEquals(80, game.hero.hitPoints);
		assertTrue("invulnerable after the shield", game.hero.invulnerable);

		// With the shield gone, touching an enemy costs a life, and hit points go back to 100.
		ui(new Runnable() { public void run() { game.hero.invulnerable = false; game.enemyGroup.add(enemy(game.hero.x, game.hero.y)); } });
		Phone.waitFor("a life lost", new Phone.Check() { boolean ok() { return game.lives == 2; } }, 4000);
		assertEquals(100, game.hero.hitPoints);
		assertFalse(game.hero.dying);

		ui(new Runnable() { public void run() {
			// On the last life, score 234 plus previousScore 1000 makes 1234, which beats a high
			// score of 0.
			game.lives = 1;
			game.score = 234;
			game.previousScore = 1000;
			game.highScore = 0;
			game.hero.invulnerable = false;
			game.enemyGroup.add(enemy(game.hero.x, game.hero.y));
		} });
		Phone.waitFor("game over", new Phone.Check() { boolean ok() { return game.phase == 2; } }, 4000);
		assertEquals(0, game.lives);
		// The high score sits as an int in the first record of this store; with --rms memory it
		// lasts for this run only.
		RecordStore store = RecordStore.openRecordStore("PiaoKe.score", false);
		byte[] record = store.enumerateRecords(null, null, false).nextRecord();
		store.closeRecordStore();
		final int score = game.score + game.previousScore;
		assertEquals("the beaten high score stored, both stages' points", score, new java.io.DataInputStream(new java.io.ByteArrayInputStream(record)).readInt());

		// Clearing the field shows that play reads the stored value back.
		ui(new Runnable() { public void run() { game.highScore = 0; } });
		Phone.play();
		assertEquals("read again at play", score, game.highScore);
	}

	@Test
	public void bombHitsEveryEnemyClearsBulletsAndLocks()
	{
		quietPlay();
		final PatrolEnemy a = enemy(30, 30);
		final PatrolEnemy b = enemy(100, 40);
		ui(new Runnable() { public void run() {
			game.enemyGroup.add(a);
			game.enemyGroup.add(b);
			// One enemy bullet, to show that the bomb clears that layer too.
			game.enemyBulletLayer.add(new FighterPlane(game, 2, 64, 20, 0, 0));
		} });
		press('5');
		// The wait ends when the first bomb is spent, 3 becoming 2.
		Phone.waitFor("a bomb", new Phone.Check() { boolean ok() { return game.hero.bombs == 2; } }, 1000);
		release('5');
		assertTrue(a.dead && b.dead);
		assertEquals(0, game.enemyBulletLayer.count());

		// The right soft key also drops bombs, but not within a second of the last one: after 500
		// ms the count is still 2, and the next bomb comes within another second.
		press(LayeredCanvas.softKeyRight);
		Phone.sleep(500);
		assertEquals("locked for a second", 2, game.hero.bombs);
		Phone.waitFor("the next bomb", new Phone.Check() { boolean ok() { return game.hero.bombs == 1; } }, 1000);
		release(LayeredCanvas.softKeyRight);
	}

	@Test
	public void missileBurstsOnceOnBlockers()
	{
		quietPlay();
		// The missile sits between two blockers so its box meets both; the far enemy shows that
		// nothing outside the burst is touched.
		final PatrolEnemy far = enemy(100, 20);
		final PatrolEnemy a = enemy(30, 40);
		final PatrolEnemy b = enemy(38, 40);
		final Missile missile = new Missile(game, 34, 45, 0, 0);
		ui(new Runnable() { public void run() {
			a.state = 0;
			b.state = 0;
			game.enemyGroup.add(far);
			game.enemyGroup.add(missile);
			game.enemyGroup.add(a);
			game.enemyGroup.add(b);
		} });
		Phone.waitFor("the burst", new Phone.Check() { boolean ok() { return countShots(9) > 0; } }, 1000);
		// Meeting two blockers still makes a single burst.
		assertEquals(1, countShots(9));
		ObjectList left = game.enemyGroup.sprites;
		// removeAt shifts the later entries down, so the survivors keep their order.
		assertEquals("only the missile gone", 3, left.size);
		assertTrue(left.get(0) == far && left.get(1) == a && left.get(2) == b);
	}

	int countShots(int type)
	{
		int n = 0;
		ObjectList shots = game.effectLayer.sprites;
		for (int i = 0; i < shots.size; i++)
		{
			n += ((Shot) shots.get(i)).type == type ? 1 : 0;
		}
		return n;
	}

	/** Adds an enemy that died, so the next collision tick scores it. */
	void scoreKill(final int score)
	{
		ui(new Runnable() { public void run() {
			PatrolEnemy dead = enemy(10, 10);
			dead.dead = true;
			// Ten points short of the target, the dead enemy worth 10 brings the score to it at
			// the next collision tick.
			dead.score = 10;
			game.score = score - 10;
			game.enemyGroup.add(dead);
		} });
		Phone.waitFor("the score", new Phone.Check() { boolean ok() { return game.score >= score; } }, 1000);
	}

	void collect(final int kind)
	{
		ui(new Runnable() { public void run() {
			// A pickup on the hero is collected at the next collision tick; the layer then holds
			// only the hero, so a count of 1 means the pickup is gone.
			game.encourageLayer.add(new EncouragementSprite(game, kind, game.hero.x, game.hero.y, 0, 0));
		} });
		Phone.waitFor("the pickup collected", new Phone.Check() { boolean ok() { return game.encourageLayer.count() == 1; } }, 1000);
	}

	@Test
	public void pickupsDropAndChangeTheHero()
	{
		quietPlay();
		collect(1);
		assertEquals(1, game.hero.power);
		// A bomb pickup adds one bomb: 3 becomes 4.
		collect(0);
		assertEquals(4, game.hero.bombs);
		collect(2);
		assertTrue(game.hero.shielded);
		// At five bombs a bomb pickup adds none and fires a ring of 12 kind-4 shots instead.
		ui(new Runnable() { public void run() { game.hero.bombs = 5; } });
		collect(0);
		assertEquals(5, game.hero.bombs);
		assertEquals("a ring at the maximum", 12, countKind(game.bulletLayer, 4));

		// Reaching 700 drops a bomb pickup as the layer's second sprite; it is removed so the next
		// count starts from the hero alone.
		scoreKill(700);
		assertEquals(2, game.encourageLayer.count());
		assertEquals(0, ((EncouragementSprite) game.encourageLayer.sprites.get(1)).kind);
		ui(new Runnable() { public void run() { game.encourageLayer.sprites.removeAt(1); } });
		// Reaching 5000 gives one extra life.
		scoreKill(5000);
		assertEquals("an extra life at 5000", 4, game.lives);

		ui(new Runnable() { public void run() {
			// A hit of 100 at power 3, with no shield and no invulnerability, drops a power pickup
			// (kind 1).
			game.hero.power = 3;
			game.hero.shielded = false;
			game.hero.invulnerable = false;
			game.hero.applyDamage(100);
		} });
		assertEquals(2, game.encourageLayer.count());
		assertEquals(1, ((EncouragementSprite) game.encourageLayer.sprites.get(1)).kind);
	}

	static int countKind(SpriteLayer layer, int kind)
	{
		int n = 0;
		for (int i = 0; i < layer.count(); i++)
		{
			// Adding 1 to the frame gives back the kind, the reverse of FighterPlane's frame kind
			// - 1.
			n += ((FighterPlane) layer.sprites.get(i)).getCurrentFrame() + 1 == kind ? 1 : 0;
		}
		return n;
	}

	@Test
	public void hudShowsBombsLivesAndBars()
	{
		game = Phone.play();
		final Image screen = Image.createImage(128, 128);
		// Layer 6 is the HUD, drawn onto a fresh white image so that only its own pixels change
		// from white.
		ui(new Runnable() { public void run() {
			game.hero.bombs = 2;
			game.hero.collect(2);
			game.hero.shieldHits = 1;
			game.bossController = new BossOne(game);
			// At half health the boss bar turns from red to blue between x 61 and 63.
			game.bossController.health /= 2;
			game.bossActive = true;
			game.drawLayer(screen.getGraphics(), 6);
		} });
		int bomb = 0x505050, life = 0x2850DC, red = 0xFF0000, blue = 0x0000FF;
		// Two bombs give icons at x 8 and 16 and none at 24; the life icons sit at 110 and 120,
		// with none at 100.
		assertEquals(bomb, Phone.pixel(screen, 8, 123));
		assertEquals(bomb, Phone.pixel(screen, 16, 123));
		assertEquals(0xFFFFFF, Phone.pixel(screen, 24, 123));
		assertEquals(life, Phone.pixel(screen, 110, 123));
		assertEquals(life, Phone.pixel(screen, 120, 123));
		assertEquals(0xFFFFFF, Phone.pixel(screen, 100, 123));
		assertEquals("boss health", red, Phone.pixel(screen, 61, 3));
		assertEquals(blue, Phone.pixel(screen, 63, 3));
		// After one shield hit the shield bar turns from red to blue between x 67 and 69.
		assertEquals("shield hits", red, Phone.pixel(screen, 67, 121));
		assertEquals(blue, Phone.pixel(screen, 69, 121));
		assertEquals("score digits", 0xFFFFFF, Phone.pixel(screen, 53, 7));
		assertEquals("high score digits", 0xFFFFFF, Phone.pixel(screen, 121, 7));
	}
}
