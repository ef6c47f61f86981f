// Stand-in for the Mono for Android runtime's peer interface, which the game's host supplies.
package mono.android;

public interface IGCUserPeer {

    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
