// Stand-in for the POS printer SDK's (net.posprinter) IStrCallback: receives a text answer.
package net.posprinter.posprinterface;

public interface IStrCallback {
    void receive(String value);
}
