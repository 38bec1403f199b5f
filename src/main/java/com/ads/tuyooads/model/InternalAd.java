/*
 * Immutable record of one ad, filled through the chained Builder; the constructor copies the
 * builder's three fields once, so later setter calls on the same builder do not change an instance
 * already built.
 */
package com.ads.tuyooads.model;

import com.ads.tuyooads.channel.AlriTraChannel;

/** One ad as an adapter reports it: its slot, the network and the network name it came through. */
public class InternalAd {
    private final String slotId;
    private final AlriTraChannel channel;
    private final String networkName;

    private InternalAd(Builder builder) {
        slotId = builder.slotId;
        channel = builder.channel;
        networkName = builder.networkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public AlriTraChannel getChannel() {
        return channel;
    }

    public String getNetworkName() {
        return networkName;
    }

    public static class Builder {
        private String slotId;
        private AlriTraChannel channel;
        private String networkName;

        /**
         * Sets slotId; build() validates nothing, so an unset slot id, channel or network name
         * stays null in the built ad.
         */
        public Builder withSoltId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withChannel(AlriTraChannel channel) {
            this.channel = channel;
            return this;
        }

        public Builder withNetworkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        public InternalAd build() {
            return new InternalAd(this);
        }
    }
}
