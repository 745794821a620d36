/*
 * Ors the modified flags of components across update calls; nothing resets it, so once true it
 * stays true.
 */
package fr.dordemex.genius.main;

/**
 * Accumulates the modification state of sub-components.
 */
public class GCondensedIsModified {
  private boolean m_isModified = false;

  public void update(final GComponent... components) {
    for (GComponent component : components) {
      // Once the flag is true, isModified is no longer called on later components.
      m_isModified = m_isModified || component.isModified();
    }
  }

  public boolean isModified() {
    return m_isModified;
  }
}
